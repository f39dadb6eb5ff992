/*
 * One comment: its id, its text, its creation time as a string, and the member who wrote it.
 * CommentAdapter shows the member's avatar and nickname, and shows the time text as given without
 * parsing it.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentInfo implements Serializable {
	private String id;
	private String content;
	private String created_at;
	private UserInfo member;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}
}
