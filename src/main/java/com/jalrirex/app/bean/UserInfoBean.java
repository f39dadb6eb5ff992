package com.jalrirex.app.bean;

/**
 * 用户信息
 */
public class UserInfoBean extends BaseBean {
}
