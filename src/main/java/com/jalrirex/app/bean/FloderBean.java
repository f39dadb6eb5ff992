/*
 * Reply bean that carries either a folder (name, descriptions, likes, posts, is_self) or a work
 * inside one (title, source, member), along with BaseBean's code and message. Every value except
 * the member is a string, so counts such as likes and posts need parsing before arithmetic.
 */
package com.jalrirex.app.bean;

/**
 * 文件夹，也用作文件夹中的作品
 */
public class FloderBean extends BaseBean {
	private String id;
	private String name;
	private String descriptions;
	private String images;
	/**
	 * Flags and counts are strings, not booleans or ints, so compare them as text.
	 */
	private String is_self;
	private String likes;
	private String posts;
	private String member_id;
	private String title;
	private String source;
	/**
	 * The nested UserInfo and the member_id string are set independently, and this class does not
	 * keep the two in step.
	 */
	private UserInfo member;
	/**
	 * camelCase, unlike the snake_case fields beside it.
	 */
	private String isCheck;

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

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getIs_self() {
		return is_self;
	}

	public void setIs_self(String is_self) {
		this.is_self = is_self;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
}
