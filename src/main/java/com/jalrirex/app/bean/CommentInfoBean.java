/*
 * Reply holding a work's comments as a CommentInfo list, together with BaseBean's code and
 * message.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 作品评论列表
 */
public class CommentInfoBean extends BaseBean {
	private ArrayList<CommentInfo> items;

	public ArrayList<CommentInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<CommentInfo> items) {
		this.items = items;
	}
}
