package com.jalrirex.app.bean;

/**
 * A UserInfo that also carries a PivotBean and an is_follow flag held as text, each with plain
 * accessors.
 */
public class FollowsInfo extends UserInfo {
	private PivotBean pivot;
	private String is_follow;

	public PivotBean getPivot() {
		return pivot;
	}

	public void setPivot(PivotBean pivot) {
		this.pivot = pivot;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
}
