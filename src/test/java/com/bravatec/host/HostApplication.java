/*
 * Test Spring Boot host that registers a plain RestTemplate, without load balancing, so calls go
 * to literal host URLs.
 */
package com.bravatec.host;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * 测试用的宿主应用：只把本 starter 放在 classpath 上，并提供访问用户服务的 RestTemplate
 */
@SpringBootApplication
public class HostApplication {

	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}
}
