/*
 * Holds a list of FloderBean folders on top of BaseBean; the items field starts null until
 * assigned.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 我已创建的文件夹列表
 */
public class FloderListBean extends BaseBean {

	public ArrayList<FloderBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<FloderBean> items) {
		this.items = items;
	}

	private ArrayList<FloderBean> items;

	
}
