/*
 * Base of the reply beans: every subclass inherits the reply's code and message, both kept as
 * strings.
 */
package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 请求返回的基础信息
 */
public class BaseBean implements Serializable {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
