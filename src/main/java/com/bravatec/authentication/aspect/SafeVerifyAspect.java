/*
 * Runs a remote second check before methods marked SafeVerify whose value is not empty. It posts
 * the module code and the current user id as JSON to the user server's check endpoint through the
 * injected RestTemplate. A returned code of 0 lets the method run. Any other Result is returned to
 * the caller in place of the method's own result.
 */
package com.bravatec.authentication.aspect;

import com.bravatec.authentication.annotation.SafeVerify;
import com.bravatec.common.model.response.Result;
import com.bravatec.token.utils.JwtTokenUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 
 * desc : 二次校验 是否通过
 * 
 */

@Aspect
@Component
public class SafeVerifyAspect {

	private static final Logger log = LoggerFactory.getLogger(SafeVerifyAspect.class);

	@Autowired
	private RestTemplate restTemplate;

	@Pointcut("@annotation(com.bravatec.authentication.annotation.SafeVerify)")
	public void safeVerifyCut() {
	}

	@Around("safeVerifyCut()")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		final Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		final SafeVerify annotation = method.getAnnotation(SafeVerify.class);
		if (annotation != null) {
			final String moduleCode = annotation.value();
			if (StringUtils.isNotEmpty(moduleCode)) {
				HttpHeaders headers = new HttpHeaders();
				MediaType type = MediaType.parseMediaType("application/json; charset=UTF-8");
				headers.setContentType(type);
				headers.add("Accept", MediaType.APPLICATION_JSON.toString());
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("moduleCode", moduleCode);
				parameters.put("userId", JwtTokenUtil.getUserId());
				// The map is serialized as a JSON body with the keys moduleCode and userId.
				HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(parameters, headers);
				Result result = restTemplate.postForObject("http://aorta-user-server/safeVerify/server/check",
						requestEntity, Result.class);
				if (result.getCode() == 0) {
					return joinPoint.proceed();
				} else {
					// Because the remote Result is returned here, the advised method's declared
					// return type must accept a Result.
					return result;
				}
			}
		}
		// Reached both for an empty module code and for a missing annotation.
		return joinPoint.proceed();
	}
}
