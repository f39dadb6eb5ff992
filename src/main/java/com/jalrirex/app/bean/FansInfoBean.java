/*
 * Carries a list of FansInfo entries on top of BaseBean; the setter keeps the caller's list
 * reference.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 粉丝列表
 * 
 */
public class FansInfoBean extends BaseBean {

	public ArrayList<FansInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<FansInfo> items) {
		this.items = items;
	}

	private ArrayList<FansInfo> items;

	
}
