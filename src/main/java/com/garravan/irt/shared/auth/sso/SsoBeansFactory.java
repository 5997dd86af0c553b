package com.garravan.irt.shared.auth.sso;

import org.springframework.context.annotation.Configuration;

/**
 * Beans of single sign-on logon modes. The local-users logon mode needs none of them.
 */
@Configuration
public class SsoBeansFactory {
}
