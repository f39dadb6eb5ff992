/*
 * A pushed notification: a type string, an id, a title and a source, all text with getters and
 * setters. It is Serializable, so it can be put into an Intent or Bundle; nothing in this class
 * interprets type.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 推送消息
 */
public class NotificationInfo implements Serializable {
	private String type;
	private String id;
	private String title;
	private String source;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
