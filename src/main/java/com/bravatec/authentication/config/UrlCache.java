/*
 * Exposes an in-memory Guava cache bean named repeatCache, with string keys and integer values.
 */
package com.bravatec.authentication.config;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UrlCache {
    /**
     *
     * 重复请求的缓存
     */
    @Bean("repeatCache")
    public Cache<String,Integer> repeatCache(){
        // Each entry expires two seconds after its last write, and reads do not extend that
        // window.
        return CacheBuilder.newBuilder().expireAfterWrite(2, TimeUnit.SECONDS)
                .build();
    }
}
