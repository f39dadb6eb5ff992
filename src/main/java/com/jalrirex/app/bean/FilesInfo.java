/*
 * A liked folder: id, name and image, all strings with getters and setters, and Serializable so it
 * can travel in an Intent or Bundle.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 喜欢的文件夹
 */
public class FilesInfo implements Serializable {
	private String id;
	private String name;
	private String images;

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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
