/*
 * Pairs each result code with its message text; Result.failEnum copies both into a response.
 */
package com.bravatec.common.model.language;

/**
 * 
 * desc : 返回码与提示信息
 * 
 */
public enum ResultEnum {

	COMMON_10001(10001, "删除"),

	COMMON_20000(20000, "请勿重复提交");

	private final Integer code;

	private final String message;

	ResultEnum(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
