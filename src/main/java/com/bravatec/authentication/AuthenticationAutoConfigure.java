/*
 * Spring configuration that registers this package's components, including the aspects, by
 * scanning.
 */
package com.bravatec.authentication;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class AuthenticationAutoConfigure {
}
