// 替身：代替 taurus 框架的 com.taurus.web.WebException，带错误码的异常。
package com.taurus.web;

public class WebException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public WebException(int code) {
		super("code:" + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
