/*
 * A follow relation: the member id, the followed id and the creation time, all strings. It is
 * Serializable and does not extend BaseBean, so it carries no reply code.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 关注关系
 */
public class PivotBean implements Serializable {
	private String member_id;
	private String follow_id;
	private String created_at;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getFollow_id() {
		return follow_id;
	}

	public void setFollow_id(String follow_id) {
		this.follow_id = follow_id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
