/*
 * Adds a list of FilesInfo entries to BaseBean; getItems returns null until the list is set.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 文件列表
 *
 */
public class FilesInfoBean extends BaseBean {

	public ArrayList<FilesInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<FilesInfo> items) {
		this.items = items;
	}

	private ArrayList<FilesInfo> items;

	
}
