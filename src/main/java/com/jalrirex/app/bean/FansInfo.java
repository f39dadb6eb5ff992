package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * Serializable record for one list entry. It holds member, liked and likes ids, a likes type, a
 * description, push and read flags and a creation time, all kept as strings. It also holds nested
 * UserInfo, ArticleInfo, FloderBean and UserWorksInfo objects. Each accessor stores or returns its
 * value unchanged, with no parsing or null checks.
 */
public class FansInfo implements Serializable{
	private String id;
	private String member_id;
	private String liked_id;
	private String likes_type;
	private String likes_id;
	private String descriptions;
	private String is_push;
	/**
	 * is_read is a flag held as text, so callers compare strings rather than booleans.
	 */
	private String is_read;

	/**
	 * Raw timestamp string; nothing here parses it into a date.
	 */
	private String created_at;

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	/**
	 * member and follow are two independent UserInfo objects; neither accessor fills or links the
	 * other.
	 */
	private UserInfo member;
	private UserInfo follow;
	/**
	 * Serializing an instance also writes each non-null nested object, so those types must
	 * themselves be Serializable.
	 */
	private ArticleInfo article;

	public ArticleInfo getArticle() {
		return article;
	}

	public void setArticle(ArticleInfo article) {
		this.article = article;
	}

	public FloderBean getFolder() {
		return folder;
	}

	public void setFolder(FloderBean folder) {
		this.folder = folder;
	}

	private FloderBean folder;

	public UserWorksInfo getPost() {
		return post;
	}

	public void setPost(UserWorksInfo post) {
		this.post = post;
	}

	private UserWorksInfo post;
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

	public String getLiked_id() {
		return liked_id;
	}

	public void setLiked_id(String liked_id) {
		this.liked_id = liked_id;
	}

	public String getLikes_type() {
		return likes_type;
	}

	public void setLikes_type(String likes_type) {
		this.likes_type = likes_type;
	}

	public String getLikes_id() {
		return likes_id;
	}

	public void setLikes_id(String likes_id) {
		this.likes_id = likes_id;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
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


	public UserInfo getFollow() {
		return follow;
	}

	public void setFollow(UserInfo follow) {
		this.follow = follow;
	}
}
