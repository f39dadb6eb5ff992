/*
 * Reply for one work's detail: its id, title, images, content, url, comment count, source and
 * author, plus BaseBean's code and message and a list of suggested works. Each suggestion is a
 * GuessYouLikeInfo, which has exactly the fields of UserWorksInfo.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 作品详情和猜你喜欢
 */
public class GuessYouLikeInfoBean extends BaseBean {
	private String id;
	private String title;
	private String images;
	private String content;
	private String url;
	/**
	 * The comment count is a string, like every scalar value here.
	 */
	private String comments;
	private String source;
	private UserInfo member;
	/**
	 * The getter returns this list by reference, so edits made through it change this bean.
	 */
	private ArrayList<GuessYouLikeInfo> guess_you_like;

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

	public ArrayList<GuessYouLikeInfo> getGuess_you_like() {
		return guess_you_like;
	}

	public void setGuess_you_like(ArrayList<GuessYouLikeInfo> guess_you_like) {
		this.guess_you_like = guess_you_like;
	}
}
