package com.bravatec.host;

import static org.hamcrest.Matchers.endsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import cn.hutool.jwt.JWTUtil;

import com.bravatec.common.model.language.ResultEnum;
import com.google.common.cache.Cache;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

/**
 * 每个注解一个用例：经 HTTP 请求宿主应用，用户服务由 MockRestServiceServer 代替，Redis 为真实服务
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SecurityStarterTest {

	private static final String USER_SERVER = "http://aorta-user-server";

	/**
	 * The key is arbitrary, since JwtTokenUtil only decodes the token.
	 */
	private static final String TOKEN = JWTUtil.createToken(claims(), "secret".getBytes());

	@Autowired
	private TestRestTemplate http;

	@Autowired
	private RestTemplate restTemplate;

	@Autowired
	private Cache<String, Integer> repeatCache;

	private MockRestServiceServer userServer;

	private static Map<String, Object> claims() {
		Map<String, Object> claims = new HashMap<>();
		// A numeric claim is used here. The expectations require the string "7", which covers the
		// conversion.
		claims.put("userId", 7);
		claims.put("userName", "tom");
		claims.put("realName", "Tom Lee");
		return claims;
	}

	@BeforeEach
	void bindUserServer() {
		// The mock is rebound before each test so that expectations never carry over between
		// tests.
		userServer = MockRestServiceServer.bindTo(restTemplate).build();
	}

	private Map<?, ?> post(String url, Object body) {
		HttpHeaders headers = new HttpHeaders();
		headers.setBearerAuth(TOKEN);
		return http.postForObject(url, new HttpEntity<>(body, headers), Map.class);
	}

	@Test
	void operatorLogPostsOneLogPerIdOfSuccessfulResultOnly() {
		// The expectations are ordered. The "lost" id gets a server error, and "a" and "b" must
		// still be posted. The code=1 call must post nothing.
		userServer.expect(requestTo(USER_SERVER + "/operatingLog/insert")).andRespond(withServerError());
		for (String id : new String[] { "a", "b" }) {
			userServer.expect(requestTo(USER_SERVER + "/operatingLog/insert"))
					.andExpect(jsonPath("$.instanceId").value(id)).andExpect(jsonPath("$.userId").value("7"))
					.andExpect(jsonPath("$.operationCode").value(10001)).andRespond(withSuccess());
		}
		post("/operator?code=1", Arrays.asList("failed"));
		post("/operator?code=0", Arrays.asList("lost", "a", "b"));
		// Waits up to 5 s because the logs may arrive after the HTTP response.
		userServer.verify(Duration.ofSeconds(5));
	}

	@Test
	void systemLogPostsCategoryUrlAndRealName() {
		// The first post fails, yet the second request must still send its log.
		userServer.expect(requestTo(USER_SERVER + "/systemLog/insert")).andRespond(withServerError());
		userServer.expect(requestTo(USER_SERVER + "/systemLog/insert"))
				.andExpect(jsonPath("$.category").value("user"))
				.andExpect(jsonPath("$.requestUrl").value(endsWith("/system")))
				.andExpect(jsonPath("$.realName").value("Tom Lee")).andRespond(withSuccess());
		post("/system?name=x", null);
		post("/system?name=x", null);
		userServer.verify(Duration.ofSeconds(5));
	}

	@Test
	void repeatFromRefusesSameRequestWhileFirstRuns() throws Exception {
		// Runs in the background and blocks inside the handler until repeatRelease is counted
		// down.
		CompletableFuture<Map<?, ?>> first = CompletableFuture.supplyAsync(() -> post("/repeat", null));
		// Waits until the first request is in the handler, so the second one really overlaps it.
		HostController.repeatEntered.await();
		Map<?, ?> second = post("/repeat", null);
		assertEquals(20000, second.get("code"));
		assertEquals(ResultEnum.COMMON_20000.getMessage(), second.get("message"));
		HostController.repeatRelease.countDown();
		assertEquals(0, first.get().get("code"));
		// Once the first request has finished, the same request is accepted again.
		assertEquals(0, post("/repeat", null).get("code"));
	}

	@Test
	void safeVerifyRunsHandlerOnlyWhenUserServiceAnswersZero() {
		userServer.expect(requestTo(USER_SERVER + "/safeVerify/server/check"))
				.andExpect(jsonPath("$.moduleCode").value("pay")).andExpect(jsonPath("$.userId").value("7"))
				.andRespond(withSuccess("{\"code\":0}", MediaType.APPLICATION_JSON));
		userServer.expect(requestTo(USER_SERVER + "/safeVerify/server/check"))
				.andRespond(withSuccess("{\"code\":40001,\"message\":\"verify first\"}", MediaType.APPLICATION_JSON));
		// safeRuns is static, so the test compares against the value read now rather than zero.
		int runs = HostController.safeRuns.get();
		assertEquals(runs + 1, post("/safe", null).get("data"));
		Map<?, ?> refused = post("/safe", null);
		assertEquals(40001, refused.get("code"));
		assertEquals("verify first", refused.get("message"));
		assertEquals(runs + 1, HostController.safeRuns.get());
		// No expectation is set for /open, so any call to the user service would fail the test.
		assertEquals("open", post("/open", null).get("message"));
		userServer.verify();
	}

	@Test
	void floatIsWrittenWithoutTrailingZeros() {
		// Floats are written as strings without trailing zeros: 3.0f gives "3" and 2.50f gives
		// "2.5".
		assertEquals("{\"three\":\"3\",\"half\":\"2.5\"}", http.getForObject("/float", String.class));
	}

	@Test
	void repeatCacheForgetsEntryTwoSecondsAfterWrite() throws InterruptedException {
		repeatCache.put("key", 1);
		assertNotNull(repeatCache.getIfPresent("key"));
		// 2100 ms is just past the 2-second expire-after-write.
		Thread.sleep(2100);
		assertNull(repeatCache.getIfPresent("key"));
	}
}
