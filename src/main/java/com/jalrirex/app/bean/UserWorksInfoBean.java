/*
 * Holds a list of UserWorksInfo entries on top of BaseBean; the list stays null until it is set.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 用户作品列表
 */
public class UserWorksInfoBean extends BaseBean {

	public ArrayList<UserWorksInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<UserWorksInfo> items) {
		this.items = items;
	}

	private ArrayList<UserWorksInfo> items;

	
}
