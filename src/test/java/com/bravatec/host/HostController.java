/*
 * Test endpoints put each annotation on a trivial handler and expose static latches and a counter,
 * so a test can see when and how often handlers run.
 */
package com.bravatec.host;

import com.bravatec.authentication.annotation.OperatorLog;
import com.bravatec.authentication.annotation.RepeatFrom;
import com.bravatec.authentication.annotation.SafeVerify;
import com.bravatec.authentication.annotation.SystemLog;
import com.bravatec.common.model.language.ResultEnum;
import com.bravatec.common.model.response.Result;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HostController {

	/**
	 * Has a count of one, so it opens when the first repeat request enters the handler, giving the
	 * test a moment to send an overlapping request.
	 */
	static final CountDownLatch repeatEntered = new CountDownLatch(1);

	/**
	 * Holds the handler until the test counts it down or five seconds pass.
	 */
	static final CountDownLatch repeatRelease = new CountDownLatch(1);

	/**
	 * Counts how many times the safe handler body actually ran.
	 */
	static final AtomicInteger safeRuns = new AtomicInteger();

	@OperatorLog(ResultEnum.COMMON_10001)
	@PostMapping("/operator")
	public Result operator(@RequestParam Integer code, @RequestBody List<String> ids) {
		return new Result(code, "done", ids);
	}

	@SystemLog(category = "user")
	@PostMapping("/system")
	public Result system(@RequestParam String name) {
		return new Result(0, "saved", name);
	}

	@RepeatFrom
	@PostMapping("/repeat")
	public Result repeat() throws InterruptedException {
		repeatEntered.countDown();
		// await returns false on the five-second timeout, but that result is ignored, so the
		// handler finishes either way.
		repeatRelease.await(5, TimeUnit.SECONDS);
		return new Result(0, "done", null);
	}

	@SafeVerify("pay")
	@PostMapping("/safe")
	public Result safe() {
		return new Result(0, "paid", safeRuns.incrementAndGet());
	}

	@SafeVerify
	@PostMapping("/open")
	public Result open() {
		return new Result(0, "open", null);
	}

	@GetMapping("/float")
	public Map<String, Float> floats() {
		// LinkedHashMap keeps insertion order, so "three" comes before "half" in the output.
		Map<String, Float> map = new LinkedHashMap<>();
		map.put("three", 3.0f);
		map.put("half", 2.50f);
		return map;
	}
}
