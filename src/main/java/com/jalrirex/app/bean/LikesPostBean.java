/*
 * A liked article: id, title, image, like and comment counts, and its author as a UserInfo;
 * everything but the author is text. It does not extend BaseBean, so it carries no code or message
 * of its own.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 喜欢的文章
 */
public class LikesPostBean implements Serializable {
	private String id;
	private String title;
	private String images;
	private String likes;
	private String comments;
	private UserInfo member;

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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}
}
