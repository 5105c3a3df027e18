/*
 * Holds Redis key templates, each with two %s placeholders to fill before use.
 */
package com.bravatec.authentication.constants;

/**
 * Redis的KEY常量
 *
 */
public final class RedisKeyConstants {
    public static final String PREFIX_LOGIN_ID = "aorta:login:%s:%s";
    public static final String PREFIX_ROLE_BUTTON = "role:button:%s:%s";
}
