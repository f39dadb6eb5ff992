/*
 * A recommended user to follow: id, nickname, image and an isCheck string, all text with getters
 * and setters. isCheck is camelCase, while most bean fields here use snake_case names.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 推荐关注的用户
 */
public class BootFollowInfo implements Serializable {
	private String id;
	private String nickname;
	private String images;
	private String isCheck;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
}
