package com.garravan.irt.shared.auth.sso;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * OAuth settings of single sign-on logon modes (prefix {@code irt.oauth}); the local-users logon mode reads none.
 */
@ConfigurationProperties(prefix = "irt.oauth")
public class CustomOAuthParameters {
}
