package com.garravan.irt.rest;

import com.garravan.irt.IrtTestContext;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.JdbcUserDetailsManager;

/**
 * Logs the tests on as a local user with the given roles (created on first use, with the
 * password of {@link IrtTestContext#ADMIN}).
 */
final class LocalUsers {

    private LocalUsers() {
    }

    static TestRestTemplate logOn(TestRestTemplate restTemplate, JdbcUserDetailsManager userDetailsManager,
                                  PasswordEncoder passwordEncoder, String username, String... roles) {
        if (!userDetailsManager.userExists(username)) {
            userDetailsManager.createUser(User.withUsername(username).password(passwordEncoder.encode(IrtTestContext.ADMIN_PASSWORD)).roles(roles).build());
        }
        return restTemplate.withBasicAuth(username, IrtTestContext.ADMIN_PASSWORD);
    }
}
