/*
 * The message is "error CODE" and the cause is kept.
 */
package com.pelrofen.sdk;

/**
 * 准备请求体（POST 数据）时的错误。
 */
public class PostException extends BaseException {

	public PostException(int code, Throwable cause) {
		super(code, cause);
	}
}
