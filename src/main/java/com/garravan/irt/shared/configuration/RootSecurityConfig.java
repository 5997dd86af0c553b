package com.garravan.irt.shared.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Security settings of every logon mode.
 */
@Configuration
public class RootSecurityConfig {

    /**
     * Stored passwords carry their encoding as a prefix ({bcrypt}, {noop} ...); new ones are encoded with bcrypt.
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }
}
