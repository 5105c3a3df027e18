/*
 * Carries a code, message and data payload; Lombok generates accessors and both constructors, and
 * the static factories fill the three fields in order.
 */
package com.bravatec.common.model.response;

import com.bravatec.common.model.language.ResultEnum;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 
 * desc : 统一返回结果，code 为 0 表示成功
 * 
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result {

	private Integer code;

	private String message;

	private Object data;

	/**
	 * Leaves data null; for example, COMMON_20000 gives code 20000 with its message.
	 */
	public static Result failEnum(ResultEnum resultEnum) {
		return new Result(resultEnum.getCode(), resultEnum.getMessage(), null);
	}

	public static Result failWith(Object data, Integer code, String message) {
		return new Result(code, message, data);
	}
}
