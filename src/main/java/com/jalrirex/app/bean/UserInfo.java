/*
 * A user's profile: ids and names, avatar, email, location, description, counts, score, token,
 * login times and mobile, all strings, plus BaseBean's code and message. It also appears nested as
 * the member of comments, works, folders and articles. UserIntegralActivity shows the score as
 * text, and CommentAdapter reads the avatar and nickname.
 */
package com.jalrirex.app.bean;

/**
 * 用户信息
 */
public class UserInfo extends BaseBean {
	private String id;
	private String name;
	private String nickname;
	private String avatar;
	private String email;
	private String location;
	private String descriptions;
	/**
	 * likes_count and friends_count are text, not numbers, so parse them before comparing or
	 * adding.
	 */
	private String likes_count;
	private String friends_count;
	/**
	 * UserIntegralActivity displays this unchanged, so whatever text is set here is exactly what
	 * the score screen shows.
	 */
	private String score;
	private String token;
	private String login_times;
	private String mobile;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(String likes_count) {
		this.likes_count = likes_count;
	}

	public String getFriends_count() {
		return friends_count;
	}

	public void setFriends_count(String friends_count) {
		this.friends_count = friends_count;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLogin_times() {
		return login_times;
	}

	public void setLogin_times(String login_times) {
		this.login_times = login_times;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
