/*
 * One work of a user: id, title, image, content, url, comment and like counts, source, and its
 * author as a UserInfo. GuessYouLikeInfo extends it without adding fields, so code that takes a
 * UserWorksInfo also accepts suggestions. It is Serializable and does not extend BaseBean, so it
 * holds no reply code.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 用户作品
 */
public class UserWorksInfo implements Serializable {
	private String id;
	private String title;
	private String images;
	private String content;
	private String url;
	/**
	 * Counts are strings here, like every other field except member.
	 */
	private String comments;
	private String likes;
	private String source;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}
}
