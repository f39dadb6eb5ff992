/*
 * Lists the login methods, with NULL as a value separate from the four others.
 */
package com.jalrirex.app.share;

/** 登陆方式 */
public enum LoginType {
	NULL, MOBILE, WECHAT, QQ, SINA;
}
