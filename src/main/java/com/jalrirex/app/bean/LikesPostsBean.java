/*
 * Adds a list of LikesPostBean items to BaseBean; the setter stores the given list reference
 * without copying it.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 赞过的用户作品列表
 */
public class LikesPostsBean extends BaseBean {

	public ArrayList<LikesPostBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<LikesPostBean> items) {
		this.items = items;
	}

	private ArrayList<LikesPostBean> items;
	
}
