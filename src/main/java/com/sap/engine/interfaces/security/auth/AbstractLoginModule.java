package com.sap.engine.interfaces.security.auth;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.spi.LoginModule;

/**
 * The base of the engine's login modules. Subclasses keep what initialize hands them and call this method from
 * their own initialize.
 */
public abstract class AbstractLoginModule implements LoginModule {

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        // the base keeps no state
    }
}
