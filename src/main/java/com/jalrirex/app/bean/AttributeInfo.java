/*
 * One search attribute: an id, a display name, and colour text that ColorsAdapter parses as
 * "#RRGGBB"; the other attribute adapters read only the name.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 图文分享属性
 */
public class AttributeInfo implements Serializable {
	private String id;
	private String name;
	private String color;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
