/*
 * One message: id, title, content, read flag and creation time, all strings. MessageAdapter shows
 * the unread mark only when is_read is exactly "0", and any other value, null included, counts as
 * read.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageInfo implements Serializable {
	private String id;
	private String title;
	private String content;
	private String is_read;
	private String created_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
