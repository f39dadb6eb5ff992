/*
 * Plain holder for the strings that describe one item to share.
 */
package com.jalrirex.app.share;

public class ShareItem {
	public String iconUrl;
	public String title;
	public String summary;
	public String htmlUrl;
	public String appName;
}
