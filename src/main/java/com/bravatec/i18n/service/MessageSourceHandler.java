/*
 * Looks up the message for a code in the current request's locale.
 */
package com.bravatec.i18n.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * 
 * desc : 按请求的语言取国际化提示，没有时返回空串
 * 
 */
@Component
public class MessageSourceHandler {

	@Autowired
	private MessageSource messageSource;

	public String locale(String code, Object[] args) {
		// The empty default message makes an unknown code return an empty string instead of
		// throwing NoSuchMessageException.
		return messageSource.getMessage(code, args, "", LocaleContextHolder.getLocale());
	}
}
