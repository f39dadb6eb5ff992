package com.jalrirex.app.bean;

/**
 * 注册
 */
public class RegisterBean extends BaseBean {
}
