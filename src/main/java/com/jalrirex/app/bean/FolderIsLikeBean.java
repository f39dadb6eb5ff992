/*
 * Reply telling whether the current user likes a folder; is_like is a string here, not the boolean
 * that ArticleLoveInfo uses.
 */
package com.jalrirex.app.bean;

/**
 * 当前用户是否喜欢此文件夹
 */
public class FolderIsLikeBean extends BaseBean {
	private String is_like;

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
}
