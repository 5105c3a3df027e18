/*
 * Writes operation-log entries after methods marked with OperatorLog return normally. An entry is
 * written only when the returned value is a Result with code 0 whose data is a list of strings.
 * Each string becomes one JSON entry, stored as instanceId, alongside the annotation's operation,
 * the result message and code, the realIp header, the current time and the user from JwtTokenUtil.
 * Each entry goes to the shared OperatorLogContainer as a JSON string.
 */
package com.bravatec.authentication.aspect;

import com.alibaba.fastjson.JSONObject;
import com.bravatec.authentication.annotation.OperatorLog;
import com.bravatec.authentication.service.OperatorLogContainer;
import com.bravatec.common.model.language.ResultEnum;
import com.bravatec.common.model.response.Result;
import com.bravatec.token.utils.JwtTokenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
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
 * desc : 记录 操作日志
 * 
 */

@Aspect
@Component
public class OperatorLogAspect {

	private static final Logger log = LoggerFactory.getLogger(OperatorLogAspect.class);

	@Autowired
	private OperatorLogContainer operatorLogContainer;

	@Pointcut("@annotation(com.bravatec.authentication.annotation.OperatorLog)")
	public void operatorCut() {
	}

	@AfterReturning(value = "operatorCut()", returning = "result")
	public void logReturn(JoinPoint joinPoint, Object result) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		final OperatorLog declaredAnnotation = methodSignature.getMethod().getDeclaredAnnotation(OperatorLog.class);
		if (declaredAnnotation != null) {
			try {
				// Any other return type, or a non-zero code, produces no entry.
				if (result instanceof Result) {
					final Result resultObj = (Result) result;
					if (resultObj.getCode() == 0) {
						// castList yields null for non-list data, which isNotEmpty treats as
						// empty; a non-String element throws ClassCastException before any entry
						// is built, and the catch below handles it.
						final List<String> listData = castList(resultObj.getData(), String.class);
						if (CollectionUtils.isNotEmpty(listData)) {
							final HttpServletRequest request = JwtTokenUtil.getRequest();
							listData.stream().forEach(e -> {
								final ResultEnum resultEnum = declaredAnnotation.value();
								JSONObject jsonObject = new JSONObject();
								// A fresh formatter per entry keeps the non-thread-safe
								// SimpleDateFormat unshared.
								final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								jsonObject.put("operation", resultEnum.getMessage());
								jsonObject.put("operationCode", resultEnum.getCode());
								jsonObject.put("operatingResult", resultObj.getMessage());
								jsonObject.put("operatingResultCode", resultObj.getCode());
								jsonObject.put("realIp", request.getHeader("realIp"));
								jsonObject.put("operatingTime", df.format(new Date()));
								jsonObject.put("userId", JwtTokenUtil.getUserId());
								jsonObject.put("userName", JwtTokenUtil.getUserName());
								jsonObject.put("instanceId", e);
								final String logStr = jsonObject.toJSONString();
								operatorLogContainer.addLog(logStr);
							});
						}
					}
				}
			} catch (Exception e) {
				// Failures are only logged, so the advised method's result still reaches the
				// caller.
				log.error("异步记录操作服务日志异常：{}", e);
			}
		}
	}

	/**
	 * Copies each element into a new list via clazz.cast; returns null when obj is not a List, and
	 * an empty list for an empty one.
	 */
	public static <T> List<T> castList(Object obj, Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		if (obj instanceof List<?>) {
			for (Object o : (List<?>) obj) {
				result.add(clazz.cast(o));
			}
			return result;
		}
		return null;
	}
}
