/*
 * Extracts user claims from the JWT carried in the current request's Authorization header, parsing
 * the token without checking its signature.
 */
package com.bravatec.token.utils;

import cn.hutool.core.convert.Convert;
import cn.hutool.jwt.JWTUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 
 * desc : 读取当前请求的 JWT 及其中的用户信息（签名由网关与用户服务校验）
 * 
 */
public final class JwtTokenUtil {

	public static HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
	}

	public static String getToken() {
		// removeStart drops a leading "Bearer "; without that prefix the header is returned
		// unchanged, and a missing header gives null.
		return StringUtils.removeStart(getRequest().getHeader("Authorization"), "Bearer ");
	}

	public static String getUserId() {
		return claim("userId");
	}

	public static String getUserName() {
		return claim("userName");
	}

	public static String getRealName() {
		return claim("realName");
	}

	private static String claim(String name) {
		// Convert.toStr yields null for an absent claim.
		return Convert.toStr(JWTUtil.parseToken(getToken()).getPayload(name));
	}
}
