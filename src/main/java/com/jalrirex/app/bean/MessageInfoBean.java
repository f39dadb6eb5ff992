/*
 * Reply holding the message list as MessageInfo items, together with BaseBean's code and message.
 */
package com.jalrirex.app.bean;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageInfoBean extends BaseBean {
	private ArrayList<MessageInfo> items;

	public ArrayList<MessageInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<MessageInfo> items) {
		this.items = items;
	}
}
