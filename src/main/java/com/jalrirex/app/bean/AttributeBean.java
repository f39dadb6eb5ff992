/*
 * Holds a list of AttributeInfo entries on top of BaseBean, read and replaced through a getter and
 * setter.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 图文分享属性列表
 */
public class AttributeBean extends BaseBean {

	public ArrayList<AttributeInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<AttributeInfo> items) {
		this.items = items;
	}

	private ArrayList<AttributeInfo> items;


}
