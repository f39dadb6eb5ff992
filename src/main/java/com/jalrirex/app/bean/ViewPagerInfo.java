/*
 * One slide of the topic pager: id, title, image and url as strings. TopicAdAdapter loads only the
 * images into each page and does not read title or url.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 轮播图
 */
public class ViewPagerInfo implements Serializable {
	private String id;
	private String title;
	private String images;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
