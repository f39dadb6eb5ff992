/*
 * Reply that adds to BaseBean's code and message one boolean telling whether the current user
 * likes the article.
 */
package com.jalrirex.app.bean;

/**
 * 当前用户是否喜欢此文章
 */
public class ArticleLoveInfo extends BaseBean {
	private boolean is_like;

	public boolean is_like() {
		return is_like;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}
}
