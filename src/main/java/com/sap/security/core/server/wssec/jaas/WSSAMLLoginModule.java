/*
 * JAAS login module that accepts a subject only when a callback handler supplies both a non-null
 * subject name and a true signed flag, then adds a principal for that name to the subject on
 * commit. The framework calls initialize, then login, then commit or abort, and later logout.
 * succeeded carries login's result to commit, and principal is kept so that abort and logout can
 * remove it. In each phase a LoginException is traced and rethrown, and any other exception is
 * traced and wrapped in a new LoginException.
 */
package com.sap.security.core.server.wssec.jaas;

import com.sap.engine.interfaces.security.auth.AbstractLoginModule;
import com.sap.engine.lib.security.Principal;
import com.sap.security.core.server.jaas.ExceptionLogger;

import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

public class WSSAMLLoginModule extends AbstractLoginModule {

	/**
	 * Created in commit and kept so that abort or logout remove this exact instance from the
	 * subject.
	 */
	Principal principal = null;
	Subject subject = null;
	CallbackHandler callbackHandler = null;
	Map sharedState = null;
	Map options = null;
	boolean succeeded = false;
	String subjectName = null;
	/**
	 * Copied from the callback in login, and cleared on a failed commit and in abort and logout.
	 */
	boolean isSigned = false;

	public WSSAMLLoginModule(){
	}

	public void initialize(Subject subject, CallbackHandler callbackHandler,
															Map sharedState, Map options){
		final String METHOD = "initialize()";
		ExceptionLogger.LOCATION.entering(METHOD);
		try {
			// The arguments are kept in fields for the later phases, and the superclass receives
			// the same four values.
			this.subject = subject;
			this.callbackHandler = callbackHandler;
			this.sharedState = sharedState;
			this.options = options;
			super.initialize(subject, callbackHandler, sharedState, options);
		} finally {
			ExceptionLogger.LOCATION.exiting();
		}
	}

	public boolean login() throws LoginException {
		final String METHOD = "login()";
		ExceptionLogger.LOCATION.entering(METHOD);
		try {
			Callback[] callbacks = new Callback[1];
			callbacks[0] = new WSSAMLCallback();
			try {
				// An UnsupportedCallbackException is traced and swallowed; the callback then keeps
				// whatever it holds, and with its defaults of null and false login returns false.
				callbackHandler.handle(callbacks);
			} catch (UnsupportedCallbackException ex){
				ExceptionLogger.LOCATION.traceThrowableT(500, "error in method "+ METHOD, ex);
			}
			subjectName = ((WSSAMLCallback) callbacks[0]).getSubjectName();
			isSigned = ((WSSAMLCallback) callbacks[0]).isSigned();

			// For example, a name with signed false returns false, and so does signed true with a
			// null name. Only a non-null name together with signed true sets succeeded.
			if (subjectName == null || !isSigned){
				succeeded = false;
				return false;
			}
			else {
			  succeeded = true;
				return true;
			}
		} catch (Exception ex){
			// A LoginException is rethrown as it is; any other exception is traced and replaced by
			// a LoginException built from its toString text.
			if (ex instanceof LoginException){
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(200, "error in method "+ METHOD, ex);
				throw (LoginException) ex;
			} else {
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(200, "error in method "+ METHOD, ex);
				throw new LoginException(ex.toString());
			}
		} finally {
			ExceptionLogger.LOCATION.exiting();
		}
	}

	public boolean commit() throws LoginException {
		final String METHOD = "commit()";
		ExceptionLogger.LOCATION.entering(METHOD);

		try {
			// After a failed login the references, the name and the flag are all cleared, the
			// subject is not changed, and false is returned.
			if (!succeeded){
				principal = null;
				subject = null;
				callbackHandler = null;
				sharedState = null;
				options = null;
				subjectName = null;
				isSigned = false;
				return false;
			} else {
				// The principal is marked with the authentication method "wssecsaml" before it
				// joins the subject's principal set.
				principal = new Principal(subjectName);
				principal.setAuthenticationMethod("wssecsaml");
				((Set) subject.getPrincipals()).add(principal);
				return true;
			}
		} catch (Exception ex){
			if (ex instanceof LoginException){
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(500, "error in method "+ METHOD, ex);
				throw (LoginException) ex;
			} else {
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(500, "error in method "+ METHOD, ex);
				throw new LoginException(ex.toString());
			}
		} finally {
			ExceptionLogger.LOCATION.exiting();
		}
	}

	public boolean abort() throws LoginException {
		final String METHOD = "abort()";
		ExceptionLogger.LOCATION.entering(METHOD);
		try {
			// The guard covers the case where commit never ran or returned false, so there is no
			// principal to remove; abort returns true either way.
			if (subject != null && principal != null)
				subject.getPrincipals().remove(principal);

			principal = null;
			subject = null;
			callbackHandler = null;
			sharedState = null;
			options = null;
			succeeded = false;
			subjectName = null;
			isSigned = false;
			return true;

		} catch (Exception ex){
			if (ex instanceof LoginException){
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(500, "error in method "+ METHOD, ex);
				throw (LoginException) ex;
			} else {
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(500, "error in method "+ METHOD, ex);
				throw new LoginException(ex.toString());
			}
		} finally {
			ExceptionLogger.LOCATION.exiting();
		}
	}

	public boolean logout() throws LoginException {
		final String METHOD = "logout()";
		ExceptionLogger.LOCATION.entering(METHOD);
		try {
			// Same removal and reset as abort. Because the handler is null afterwards, initialize
			// must run again before login can call a handler.
			if (subject != null && principal != null)
				subject.getPrincipals().remove(principal);

			principal = null;
			subject = null;
			callbackHandler = null;
			sharedState = null;
			options = null;
			succeeded = false;
			subjectName = null;
			isSigned = false;
			return true;
		} catch (Exception ex){
			if (ex instanceof LoginException){
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(500, "error in method "+ METHOD, ex);
				throw (LoginException) ex;
			} else {
				succeeded = false;
				ExceptionLogger.LOCATION.traceThrowableT(500, "error in method "+ METHOD, ex);
				throw new LoginException(ex.toString());
			}
		} finally {
			ExceptionLogger.LOCATION.exiting();
		}
	}
}
