package com.jalrirex.app.refresh;

/**
 * 此接口用来定义拉取能力
 */
public interface Pullable {
	/**
	 * 判断是否可以上拉刷新
	 */
	boolean canPullUp();
	
	/**
	 * 判断是否可以下拉刷新
	 */
	boolean canPullDown();
}
