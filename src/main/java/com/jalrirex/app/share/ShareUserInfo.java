/*
 * Plain holder for an external account's token, name, id, avatar and extra data.
 */
package com.jalrirex.app.share;

public class ShareUserInfo {
	public String token;
	public String externalName;
	public String externalUid;
	public String avatar;
	public String other;
}
