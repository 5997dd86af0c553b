/*
 * Gathers the on-premise web security setup by importing the shared root security and SSO bean
 * factories together with the on-premise web security configuration and its bean factory.
 */
package com.garravan.irt.config;

import com.garravan.irt.config.security.OnPremiseSecurityBeanFactory;
import com.garravan.irt.config.security.OnPremiseWebSecurityConfig;
import com.garravan.irt.shared.auth.sso.CustomOAuthParameters;
import com.garravan.irt.shared.auth.sso.SsoBeansFactory;
import com.garravan.irt.shared.configuration.RootSecurityConfig;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;

@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true, securedEnabled = true)
@Import({
    RootSecurityConfig.class,
    SsoBeansFactory.class,
    OnPremiseWebSecurityConfig.class,
    OnPremiseSecurityBeanFactory.class
})
@EnableConfigurationProperties(CustomOAuthParameters.class)
public class OnPremiseAppConfig {
}
