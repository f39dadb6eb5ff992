/*
 * Adds a list of ViewPagerInfo entries to BaseBean; the setter stores the given list reference as
 * it is.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 轮播图
 * 
 */
public class ViewPagerBean extends BaseBean {

	public ArrayList<ViewPagerInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ViewPagerInfo> items) {
		this.items = items;
	}

	private ArrayList<ViewPagerInfo> items;


}
