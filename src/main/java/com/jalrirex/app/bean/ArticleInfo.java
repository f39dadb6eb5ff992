/*
 * Holds a feed article's id and image as strings; it is Serializable, so it can travel in an
 * Intent extra.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 动态中的文章
 */
public class ArticleInfo implements Serializable {
	private String id;
	private String images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
