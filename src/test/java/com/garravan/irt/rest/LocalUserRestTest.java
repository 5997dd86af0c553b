package com.garravan.irt.rest;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.dao.PropertyMapper;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.JdbcUserDetailsManager;

/**
 * Tests through the running application as local users: {@link #admin} (role IRTAdmin) and others with the roles a
 * test gives, created on first use with the password of {@link IrtTestContext#ADMIN}.
 */
abstract class LocalUserRestTest {

    @Autowired
    protected TestRestTemplate restTemplate;
    @Autowired
    private JdbcUserDetailsManager userDetailsManager;
    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    protected PropertyMapper propertyMapper;
    @Value("${organization.default.id}")
    protected String organizationId;

    protected TestRestTemplate admin;

    @BeforeEach
    void logOnAsAdmin() {
        admin = logOn(IrtTestContext.ADMIN, "IRTAdmin");
    }

    protected TestRestTemplate logOn(String username, String... roles) {
        if (!userDetailsManager.userExists(username)) {
            userDetailsManager.createUser(User.withUsername(username).password(passwordEncoder.encode(IrtTestContext.ADMIN_PASSWORD)).roles(roles).build());
        }
        return restTemplate.withBasicAuth(username, IrtTestContext.ADMIN_PASSWORD);
    }
}
