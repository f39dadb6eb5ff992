package com.jalrirex.app.bean;

/**
 * 只有返回码的请求
 */
public class DefaultStringBean extends BaseBean {
}
