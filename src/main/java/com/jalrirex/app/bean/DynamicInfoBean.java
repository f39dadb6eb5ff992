package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * Response wrapper adding a list of DynamicInfo items to BaseBean, with plain accessors.
 */
public class DynamicInfoBean extends BaseBean {

	public ArrayList<DynamicInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<DynamicInfo> items) {
		this.items = items;
	}

	private ArrayList<DynamicInfo> items;

	
}
