/*
 * Method marker that makes RepeatFromAspect reject an identical request while an earlier one still
 * holds its key.
 */
package com.bravatec.authentication.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * @desc : 防重
 *
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RepeatFrom {
	String value() default "value";
	/**
	 * Lifetime of the lock key, in seconds.
	 */
	long expireSeconds() default 5;
}
