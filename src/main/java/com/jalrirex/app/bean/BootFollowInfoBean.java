/*
 * Wraps a list of BootFollowInfo entries on top of BaseBean; the setter stores the given list
 * reference as it is.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 启动页和我的关注列表
 */
public class BootFollowInfoBean extends BaseBean {

	public ArrayList<BootFollowInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<BootFollowInfo> items) {
		this.items = items;
	}

	private ArrayList<BootFollowInfo> items;


}
