/*
 * Method marker for SystemLogAspect, which records a system log entry after a successful return.
 */
package com.bravatec.authentication.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * desc : 增，删，改 服务系统日志
 * 
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SystemLog {
	String value() default "";

	String tag() default "";

	/**
	 * Only this attribute is written into the entry, as its category.
	 */
	String category() default "";
}
