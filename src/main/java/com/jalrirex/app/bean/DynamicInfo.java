/*
 * Serializable record for one dynamic entry: string ids, an operation type, images, descriptions,
 * content, a push flag and a creation time, plus nested UserInfo, ArticleInfo, FollowsInfo,
 * FloderBean and UserWorksInfo objects. Each accessor stores or returns its field unchanged, with
 * no parsing or null checks, so numbers and flags stay text.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 动态列表
 *
 */
public class DynamicInfo implements Serializable{
	private String id;
	private String member_id;
	/**
	 * Kept as text; callers compare it as a string, since nothing here parses it.
	 */
	private String operate_type;
	private String operate_id;
	/**
	 * A separate string from operate_id; no accessor derives one from the other.
	 */
	private String operate_ids;
	/**
	 * Images are held as one String, not as a list.
	 */
	private String images;
	private String descriptions;
	private String content;
	private String is_push;
	/**
	 * Timestamp kept as raw text; nothing here parses it into a date.
	 */
	private String created_at;
	/**
	 * Serializing an instance also writes each non-null nested object below, so those types must
	 * themselves be Serializable.
	 */
	private UserInfo member;
	private ArticleInfo article;
	private FollowsInfo follow;
	private FloderBean folder;
	private UserWorksInfo post;

	public UserWorksInfo getPost() {
		return post;
	}

	public void setPost(UserWorksInfo post) {
		this.post = post;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getOperate_type() {
		return operate_type;
	}

	public void setOperate_type(String operate_type) {
		this.operate_type = operate_type;
	}

	public String getOperate_id() {
		return operate_id;
	}

	public void setOperate_id(String operate_id) {
		this.operate_id = operate_id;
	}

	public String getOperate_ids() {
		return operate_ids;
	}

	public void setOperate_ids(String operate_ids) {
		this.operate_ids = operate_ids;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

	public ArticleInfo getArticle() {
		return article;
	}

	public void setArticle(ArticleInfo article) {
		this.article = article;
	}


	public FollowsInfo getFollow() {
		return follow;
	}

	public void setFollow(FollowsInfo follow) {
		this.follow = follow;
	}

	public FloderBean getFolder() {
		return folder;
	}

	public void setFolder(FloderBean folder) {
		this.folder = folder;
	}
}
