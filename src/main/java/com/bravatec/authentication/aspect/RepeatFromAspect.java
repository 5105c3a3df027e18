/*
 * Blocks a repeated call to a method marked RepeatFrom while an identical call is still running or
 * its key has not expired. A key is built from the request URI, the caller's token and a digest of
 * the method and its arguments. That key is MD5-hashed and set in Redis only if absent, expiring
 * after expireSeconds. The call that sets it runs the method and then deletes the key; any other
 * call gets a failure Result with a localized message instead.
 */
package com.bravatec.authentication.aspect;

import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.json.JSONUtil;

import com.bravatec.authentication.annotation.RepeatFrom;
import com.bravatec.common.encryption.utils.Md5Util;
import com.bravatec.common.model.language.ResultEnum;
import com.bravatec.common.model.response.Result;
import com.bravatec.i18n.service.MessageSourceHandler;
import com.bravatec.token.utils.JwtTokenUtil;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 
 * desc : 防重操作
 * 
 */

@Aspect
@Component
public class RepeatFromAspect {

	private static final Logger log = LoggerFactory.getLogger(RepeatFromAspect.class);

	@Autowired
	private MessageSourceHandler messageSourceHandler;

	public static final String PREVENT_DUPLICATION_PREFIX = "PREVENT_DUPLICATION_PREFIX:";

	@Autowired
	private RedisTemplate redisTemplate;

	@Pointcut("@annotation(com.bravatec.authentication.annotation.RepeatFrom)")
	public void repeatFromCut() {
	}

	@Around("repeatFromCut()")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		// These attributes are null outside a servlet request thread, so the advice relies on
		// being called while a request is handled.
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		final HttpServletRequest request = attributes.getRequest();
		final Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		RepeatFrom annotation = method.getAnnotation(RepeatFrom.class);
		if (annotation != null) {
			String url = request.getRequestURI();
			// Including the token separates callers, so the same request from two tokens does not
			// collide.
			String redisKey = PREVENT_DUPLICATION_PREFIX.concat(url).concat(JwtTokenUtil.getToken())
					.concat(getMethodSign(method, joinPoint.getArgs()));
			String repeatFromKey = Md5Util.getMD5String(redisKey);
			boolean absent = redisTemplate.opsForValue().setIfAbsent(repeatFromKey, repeatFromKey,
					annotation.expireSeconds(), TimeUnit.SECONDS);
			if (absent) {
				Object resultObj = joinPoint.proceed();
				// If proceed throws, this delete is skipped and the key blocks repeats until it
				// expires.
				redisTemplate.delete(repeatFromKey);
				return resultObj;
			} else {
				Result result = Result.failEnum(ResultEnum.COMMON_20000);
				Integer code = result.getCode();
				// The message is looked up by the numeric code, falling back to the Result's own
				// message when none is found.
				String msg = messageSourceHandler.locale(String.valueOf(code), null);
				if (StringUtils.isEmpty(msg)) {
					msg = result.getMessage();
				}
				return Result.failWith(null, code, msg);
			}
		}
		return joinPoint.proceed();
	}

	/**
	 * 计算方法签名，生成加密字符串
	 *
	 * @param method 　方法
	 * @param args   　参数
	 * @return 签名后的字符串
	 */
	private String getMethodSign(Method method, Object... args) {
		// Example: for arguments (5, null, order) this appends "5", "null" and order's JSON to
		// method.toString(), then takes the SHA-1 hex digest of the whole string.
		StringBuilder sb = new StringBuilder(method.toString());
		for (Object arg : args) {
			sb.append(toString(arg));
		}
		return DigestUtil.sha1Hex(sb.toString());
	}

	/**
	 * 如果是数字，直接返，其他对象是json字符串
	 */
	private String toString(Object arg) {
		if (Objects.isNull(arg)) {
			return "null";
		}
		if (arg instanceof Number) {
			return arg.toString();
		}
		return JSONUtil.toJsonStr(arg);
	}
}
