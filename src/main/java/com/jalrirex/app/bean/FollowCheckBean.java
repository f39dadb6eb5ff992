/*
 * Extends BaseBean with one is_follow flag stored as text and exposed through accessors.
 */
package com.jalrirex.app.bean;

/**
 * 检查是否已经关注此用户
 */
public class FollowCheckBean extends BaseBean {

	private String is_follow;
	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}



}
