/*
 * Method marker read by OperatorLogAspect after a successful return; its value supplies the logged
 * operation name and code.
 */
package com.bravatec.authentication.annotation;

import com.bravatec.common.model.language.ResultEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OperatorLog {
	ResultEnum value();
}
