/*
 * Adds a single is_favorite flag, kept as a String, to the fields inherited from BaseBean.
 */
package com.jalrirex.app.bean;

/**
 * 文件夹是否被当前用户收藏
 */
public class FolderIsFavoriteBean extends BaseBean {

	private String is_favorite;
	public String getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}



}
