/*
 * Exposes example endpoints that each carry one of the authentication annotations on a plain
 * handler, which only echoes its input in a Result with code 0.
 */
package com.bravatec.example;

import com.bravatec.authentication.annotation.OperatorLog;
import com.bravatec.authentication.annotation.RepeatFrom;
import com.bravatec.authentication.annotation.SafeVerify;
import com.bravatec.authentication.annotation.SystemLog;
import com.bravatec.common.model.language.ResultEnum;
import com.bravatec.common.model.response.Result;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

	/**
	 * Returns the posted id list as the result data; the annotation is given COMMON_10001, whose
	 * code is 10001.
	 */
	@OperatorLog(ResultEnum.COMMON_10001)
	@PostMapping("/users/delete")
	public Result delete(@RequestBody List<String> ids) {
		return new Result(0, "deleted", ids);
	}

	@SystemLog(category = "user")
	@PostMapping("/users/rename")
	public Result rename(@RequestParam String name) {
		return new Result(0, "renamed", name);
	}

	@RepeatFrom
	@PostMapping("/orders/submit")
	public Result submit() throws InterruptedException {
		// The three-second sleep keeps the request open, so a second submission can arrive while
		// the first is still running.
		Thread.sleep(3000);
		return new Result(0, "submitted", null);
	}

	@SafeVerify("pay")
	@PostMapping("/pay")
	public Result pay() {
		return new Result(0, "paid", null);
	}

	@GetMapping("/price")
	public Map<String, Float> price() {
		// singletonMap returns an immutable one-entry map, and 2.50f makes the value a Float, not
		// a Double.
		return Collections.singletonMap("price", 2.50f);
	}
}
