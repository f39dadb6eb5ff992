/*
 * Wraps a list of FollowsInfo users on top of BaseBean; the list stays null until it is set.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 我关注的用户列表
 */
public class FollowsInfoBean extends BaseBean {


	public ArrayList<FollowsInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<FollowsInfo> items) {
		this.items = items;
	}

	private ArrayList<FollowsInfo> items;
	
}
