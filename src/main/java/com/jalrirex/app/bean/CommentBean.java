/*
 * Reply holding an article's comments as a list of CommentInfo, plus BaseBean's code and message.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 文章评论列表
 */
public class CommentBean extends BaseBean {
	private ArrayList<CommentInfo> items;

	public ArrayList<CommentInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<CommentInfo> items) {
		this.items = items;
	}
}
