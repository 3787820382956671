package com.pelrofen.sdk;

/**
 * SDK 网络请求错误：code 为 HTTP 状态码、服务器的 X-IS-Error-Code 或 BaseClient.CODE_ERROR_*。
 */
public class BaseException extends Exception {

	public BaseException(int code) {
		super("error " + code);
	}

	public BaseException(int code, Throwable cause) {
		super("error " + code, cause);
	}

	public BaseException(int code, String message) {
		super(code + " " + message);
	}
}
