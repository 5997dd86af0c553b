package com.garravan.irt.config.security;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.provisioning.JdbcUserDetailsManager;

/**
 * Logon mode LOCAL_USERS: users, their passwords and roles are kept in the application's database (tables
 * {@code users} and {@code authorities}).
 */
@Configuration
public class OnPremiseSecurityBeanFactory {

    @Bean
    public JdbcUserDetailsManager userDetailsManager(DataSource dataSource) {
        return new JdbcUserDetailsManager(dataSource);
    }
}
