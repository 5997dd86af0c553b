// Stand-in for the SAP engine security interface (com.sap.engine.interfaces.security.AuthenticationContext): the
// logins of the security service's policy configuration.
package com.sap.engine.interfaces.security;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public interface AuthenticationContext {
    /** A login context for the subject (null: a new one) asking the handler for credentials. */
    LoginContext getLoginContext(Subject subject, CallbackHandler handler) throws LoginException;
}
