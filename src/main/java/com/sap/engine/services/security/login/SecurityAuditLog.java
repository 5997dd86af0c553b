/*
 * Writes login and logout events to the security audit log. Logout events carry only the user
 * name; login events carry a details map that, depending on UME settings, holds the client IP
 * address and host name read through HTTP getter callbacks from the caller's JAAS callback
 * handler. For failed logins the map also gets the authentication scheme, the user id (falling
 * back to the submitted j_username value) and the failure message. Both login methods return early
 * when their event is not set to be logged, so no callback work is done then.
 */
package com.sap.engine.services.security.login;

import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.security.api.logon.AuthSchemePrincipal;
import com.sap.security.core.InternalUMFactory;
import com.sap.security.core.util.SecurityAudit;
import com.sap.security.core.util.config.IUMConfiguration;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

class SecurityAuditLog {
    private static final Location LOCATION = Location.getLocation(SecurityAuditLog.class.getName());
    private static final String MSG_IO_ERROR = "I/O error occured";
    private static final String MSG_UNSUPPORTED_CALLBACK = "Unsupported callback used";
    private static final String NAME_FAIL_REASON = "Reason";
    private static final String NAME_HOST = "Host";
    private static final String NAME_IP_ADDRESS = "IP Address";
    private static final String NAME_LOGIN_METHOD = "Login Method";
    private static final String NAME_USER_ID = "UserID";
    private static final String NULL_STRING = "null";
    
    /**
     * Logout events pass the user name as the user argument and no details map.
     */
    static void logSucessfulLogout(final String userName) {
    	SecurityAudit.log("LOGOFF.OK", userName, null);
    }

	static void logFailedLogout(final String userName) {
		SecurityAudit.log("LOGOFF.ERROR", userName, null);
	}

    static void logSuccessfulLogin(final String uniqueId, final CallbackHandler callbackHandler) {
        // Returns before any callback work when LOGIN.OK is not logged; the details then hold at
        // most the IP address and host.
        if (!SecurityAudit.isLogged("LOGIN.OK")) return;
        final Map<String, String> securityAuditDetails = new HashMap<String, String>(3);
        putClientNetIds(securityAuditDetails, callbackHandler);
        if (LOCATION.beDebug()) {
        	LOCATION.debugT("Stored data for security audit log");
        }
        SecurityAudit.log("LOGIN.OK", uniqueId, securityAuditDetails);
    }

	static void logFailedLogin(
			final Subject subject,
			final CallbackHandler callbackHandler,
			String userName,
			final String exceptionMessage) {
		if (!SecurityAudit.isLogged("LOGIN.ERROR")) return;
		final Map<String, String> securityAuditDetails = new HashMap<String, String>();
		// Login Method comes from the first AuthSchemePrincipal in the subject; a subject without
		// one leaves the key out, while a null subject records the string "null".
		if (subject != null) {
			final Set<Principal> principals = subject.getPrincipals();
			for (final Principal principal : principals) {
				if (principal instanceof AuthSchemePrincipal) {
					securityAuditDetails.put(NAME_LOGIN_METHOD, principal.getName());
					break;
				}
			}
		} else {
			securityAuditDetails.put(NAME_LOGIN_METHOD, NULL_STRING);
		}
		putClientNetIds(securityAuditDetails, callbackHandler);
		// Without a given user name, the handler is asked for the j_username value; the result is
		// "null" when that fails or there is no handler.
		if (userName == null) {
			userName = getUserName(callbackHandler);
		}
		securityAuditDetails.put(NAME_USER_ID, userName);
		securityAuditDetails.put(NAME_FAIL_REASON, exceptionMessage);
		if (LOCATION.beDebug()) {
			LOCATION.debugT("Stored data for security audit log");
		}
		// The user argument is null here; the user id travels in the details map instead.
		SecurityAudit.log("LOGIN.ERROR", null, securityAuditDetails);
	}

	/**
     * Put the IP address and/or host name of the client machine into given
     * <code>securityAuditDetails</code> map, depending on the UME configuration,
     * by handling HTTP getter callbacks with <code>callbackHandler</code>.
     * 
     * @param securityAuditDetails
     *            map where possible values should be put
     * @param callbackHandler
     *            callback handler which is able to handle HTTP getter
     *            callbacks
     */
    @SuppressWarnings("boxing")
    static void putClientNetIds(final Map<String, String> securityAuditDetails,
        final CallbackHandler callbackHandler) {
        if (callbackHandler == null) {
            return;
        }
        final IUMConfiguration umConfiguration =
            InternalUMFactory.getConfiguration();
        // The second argument is the default: true for the IP address, false for the host name.
        final boolean shouldLogIp = umConfiguration.getBooleanDynamic(
            "ume.logon.security_policy.log_client_hostaddress", true); //$NON-NLS-1$
        final boolean shouldLogHost = umConfiguration.getBooleanDynamic(
            "ume.logon.security_policy.log_client_hostname", false); //$NON-NLS-1$
        Callback[] callbacks;
        // Callbacks are ordered IP first, host second, matching the order the results are read
        // below; with both on the array is [ip, host], with only host it is [host].
        if (shouldLogIp && shouldLogHost) {
            final HttpGetterCallback ipCallback = new HttpGetterCallback();
            ipCallback.setType((byte) 5);
            final HttpGetterCallback hostCallback = new HttpGetterCallback();
            hostCallback.setType((byte) 25);
            callbacks = new HttpGetterCallback[] { ipCallback, hostCallback };
        } else if (shouldLogIp) {
            final HttpGetterCallback ipCallback = new HttpGetterCallback();
            ipCallback.setType((byte) 5);
            callbacks = new HttpGetterCallback[] { ipCallback };
        } else if (shouldLogHost){
            final HttpGetterCallback hostCallback = new HttpGetterCallback();
            hostCallback.setType((byte) 25);
            callbacks = new HttpGetterCallback[] { hostCallback };
        } else {
            // With neither enabled the handler is not called and the map is left unchanged.
            return;
        }
        final String[] clientNetIds = getClientNetIds(callbackHandler, callbacks);
        // index walks the results in the same order: with both on, results[0] is stored as IP
        // Address and results[1] as Host; if the handler failed, the values put are null.
        int index = 0;
        if (shouldLogIp) {
            securityAuditDetails.put(NAME_IP_ADDRESS, clientNetIds[index++]);
        }
        if (shouldLogHost) {
            securityAuditDetails.put(NAME_HOST, clientNetIds[index++]);
        }
    }

	static String[] getClientNetIds(final CallbackHandler callbackHandler, final Callback[] callbacks) {
        // A null handler yields an empty array; putClientNetIds returns earlier on null, so it
        // never indexes into one.
        if (callbackHandler == null) return new String[0];
        final String[] results = new String[callbacks.length];
        try {
            // All callbacks go to the handler in one call; on IOException or
            // UnsupportedCallbackException the failure is traced and the array comes back with
            // every entry null.
            callbackHandler.handle(callbacks);
            for (int i = 0; i < callbacks.length; i++) {
                // Each value is cast to String, so the handler must set String values for these
                // callbacks.
                results[i] = (String) ((HttpGetterCallback) callbacks[i]).getValue();
            }
        } catch (final IOException ioException) {
            if (LOCATION.beDebug()) {
                LOCATION.traceThrowableT(Severity.DEBUG, MSG_IO_ERROR, ioException);
            }
        } catch (final UnsupportedCallbackException usCallbackException) {
            if (LOCATION.beDebug()) {
                LOCATION.traceThrowableT(Severity.DEBUG, MSG_UNSUPPORTED_CALLBACK, usCallbackException);
            }
        }
        return results;
    }

	static String getUserName(final CallbackHandler callbackHandler) {
        if (callbackHandler == null) return NULL_STRING;
        // The value is requested by the name j_username with type 3 and comes back as a String
        // array, whose first element is used.
        final HttpGetterCallback usernameCallback = new HttpGetterCallback();
        usernameCallback.setName("j_username");
        usernameCallback.setType((byte) 3);
        final Callback[] callbacks = new HttpGetterCallback[] {usernameCallback};
        // Starts as the string "null" and keeps it when the handler fails or returns no values.
        String userName = NULL_STRING;
        try {
            callbackHandler.handle(callbacks);
            final String[] values = (String[]) usernameCallback.getValue();
            if (values != null && values.length > 0) {
                userName = values[0];
            }
        } catch (final IOException ioException) {
            if (LOCATION.beDebug()) {
                LOCATION.traceThrowableT(Severity.DEBUG, MSG_IO_ERROR, ioException);
            }
        } catch (final UnsupportedCallbackException usCallbackException) {
            if (LOCATION.beDebug()) {
                LOCATION.traceThrowableT(Severity.DEBUG, MSG_UNSUPPORTED_CALLBACK, usCallbackException);
            }
        }
        return userName;
    }
}
