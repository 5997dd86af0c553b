package com.sap.engine.services.security.login;

import com.sap.engine.interfaces.security.AuthenticationContext;
import com.sap.security.api.logon.AuthSchemePrincipal;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The logins of the security service: its policy configuration "default" runs UME's login module (client
 * certificate, else user and password). Logout bookkeeping is registered when the service's logins are set up.
 */
public class AuthenticationContextImpl implements AuthenticationContext {

    static final String POLICY = "default";
    private static final String UME_LOGIN_MODULE = "com.sap.security.core.logon.UMELoginModule";

    private final Configuration configuration = new Configuration() {
        @Override
        public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
            return new AppConfigurationEntry[] {new AppConfigurationEntry(UME_LOGIN_MODULE,
                    AppConfigurationEntry.LoginModuleControlFlag.REQUISITE, Map.of())};
        }
    };

    public AuthenticationContextImpl() {
        LogoutUserListener.register();
    }

    @Override
    public LoginContext getLoginContext(Subject subject, CallbackHandler handler) throws LoginException {
        Subject loginSubject = subject == null ? new Subject() : subject;
        loginSubject.getPrincipals().add(new AuthSchemePrincipal(POLICY));
        return new SecurityLoginContext(loginSubject, handler, configuration);
    }
}
