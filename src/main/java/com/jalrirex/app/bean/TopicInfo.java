/*
 * One article of the topic list: id, title, image, comment and view counts, and its author as a
 * UserInfo. It extends BaseBean, so it also has a code and message. Counts are strings and need
 * parsing before any arithmetic.
 */
package com.jalrirex.app.bean;

/**
 * 文章
 */
public class TopicInfo extends BaseBean {
	private String id;
	private String title;
	private String images;
	private String comments;
	private String views;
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

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}
}
