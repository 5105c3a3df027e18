/*
 * Writes a system-log entry after a method marked SystemLog returns normally with a Result whose
 * code is 0. The entry is a JSON string holding the annotation's category, the full request URL,
 * the arguments, the realIp header and the current time. It also holds the user id, real name and
 * user name from JwtTokenUtil, plus the Result's message. The entry is passed to the shared
 * SystemLogContainer.
 */
package com.bravatec.authentication.aspect;

import com.alibaba.fastjson.JSONObject;
import com.bravatec.authentication.annotation.SystemLog;
import com.bravatec.authentication.service.SystemLogContainer;
import com.bravatec.common.model.response.Result;
import com.bravatec.token.utils.JwtTokenUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * desc : 记录 系统日志
 * 
 */

@Aspect
@Component
public class SystemLogAspect {

	private static final Logger log = LoggerFactory.getLogger(SystemLogAspect.class);

	@Autowired
	private SystemLogContainer logContainer;

	@Pointcut("@annotation(com.bravatec.authentication.annotation.SystemLog)")
	public void systemLogCut() {
	}

	@AfterReturning(value = "systemLogCut()", returning = "result")
	public void logReturn(JoinPoint joinPoint, Object result) {
		final MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		final SystemLog declaredAnnotation = methodSignature.getMethod().getDeclaredAnnotation(SystemLog.class);
		if (declaredAnnotation != null) {
			if (result instanceof Result) {
				final Result resultObj = (Result) result;
				// Non-Result returns and non-zero codes produce no entry.
				if (resultObj.getCode() == 0) {
					final String category = declaredAnnotation.category();
					// No exception is caught in this advice, so a failure while building the entry
					// reaches the caller after the method has already run.
					final HttpServletRequest request = JwtTokenUtil.getRequest();
					JSONObject jsonObject = new JSONObject();
					// A fresh formatter per call keeps the non-thread-safe SimpleDateFormat
					// unshared.
					final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					jsonObject.put("category", category);
					jsonObject.put("requestUrl", request.getRequestURL().toString());
					// Arrays.toString renders each argument through its own toString, e.g. [7,
					// null].
					jsonObject.put("parameter", Arrays.toString(joinPoint.getArgs()));
					jsonObject.put("ipAddres", request.getHeader("realIp"));
					jsonObject.put("createdDate", df.format(new Date()));
					jsonObject.put("createdBy", JwtTokenUtil.getUserId());
					jsonObject.put("message", resultObj.getMessage());
					jsonObject.put("realName", JwtTokenUtil.getRealName());
					jsonObject.put("userName", JwtTokenUtil.getUserName());
					final String logStr = jsonObject.toJSONString();
					logContainer.addLog(logStr);
				}
			}
		}
	}
}
