/*
 * Carries a list of TopicInfo entries on top of BaseBean, exposed with a getter and setter.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 圈子
 *
 */
public class TopicsBean extends BaseBean {

	public ArrayList<TopicInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<TopicInfo> items) {
		this.items = items;
	}

	private ArrayList<TopicInfo> items;

	
}
