/*
 * Runs a server-side JAAS login on behalf of a remote client: a client calls login with its remote
 * callback handler, and the LoginContext is built with this object as its local CallbackHandler.
 * Each callback the login modules raise is answered in one of three ways: from objects supplied to
 * the constructor, locally on the server, or by sending a serializable copy to the client's
 * handler and copying the answer back. Header-variable callbacks, certificate-chain callbacks and
 * one getter type are treated as insecure. They are answered by the client only when the
 * connection's local port equals a configured trusted P4 or P4S port. A certificate chain can also
 * be proven by a handshake that encrypts a timestamped random word with the client certificate's
 * public key. The connection port, the protocol flag, the certificates and the client address are
 * captured at login and then read while callbacks are handled.
 */
package com.sap.engine.services.security.remoteimpl.login;

import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.interfaces.cross.ConnectionProperties;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.interfaces.security.SecuritySession;
import com.sap.engine.interfaces.security.auth.AuthStateCallback;
import com.sap.engine.interfaces.security.auth.HeaderVariableCallback;
import com.sap.engine.interfaces.security.auth.P4HandshakeCallback;
import com.sap.engine.interfaces.security.auth.P4HandshakeVersionCallback;
import com.sap.engine.interfaces.security.auth.X509CertificateChainCallback;
import com.sap.engine.lib.security.PasswordChangeCallback;
import com.sap.engine.lib.security.ReusableLoginContext;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.engine.services.rmi_p4.exception.P4BaseRuntimeException;
import com.sap.engine.services.security.SecurityServerFrame;
import com.sap.engine.services.security.Util;
import com.sap.engine.services.security.remote.login.RemoteCallbackHandler;
import com.sap.engine.services.security.remote.login.RemoteLoginContextHelper;
import com.sap.engine.services.security.remote.login.SerializableGetterCallback;
import com.sap.engine.services.security.remote.login.SerializableNameCallback;
import com.sap.engine.services.security.remote.login.SerializablePasswordCallback;
import com.sap.engine.services.security.remote.login.SerializablePasswordChangeCallback;
import com.sap.engine.services.security.remote.login.SerializableSetterCallback;
import com.sap.engine.session.exec.ExecutionDetails;
import com.sap.engine.session.exec.SessionExecContext;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Wrapper for the JAAS LoginContext allowing remote login.
 *
 */
public class RemoteLoginContextHelperImpl extends PortableRemoteObject
		implements CallbackHandler, RemoteLoginContextHelper {

	/**
	 * Property names looked up in the security service properties when the static trusted-port
	 * fields are still at their -1 "not set" value.
	 */
	public static final String KEY_TRUSTED_P4_PORT = "TrustedP4Port";
	public static final String KEY_TRUSTED_P4S_PORT = "TrustedP4SPort";

	private SecurityContext security = null;
	
	private final static String SUBLOC = "RemoteLoginContextHelperImpl";
	/**
	 * Results returned by handshakeP4. Only NOT_SUPPORTED on a plain connection lets the
	 * certificate callback fall through to the trusted-port check in getPreparedCallback.
	 */
	private static final int HANDSHAKE_FAILED = 1; 
	private static final int HANDSHAKE_FAILED_NOT_SUPPORTED = 2;
	private static final int HANDSHAKE_SUCCESSFUL = 3;
	/**
	 * A single generator shared by all instances; it supplies the random tail of every handshake
	 * word.
	 */
	private static SecureRandom secRandom = new SecureRandom();
	/**
	 * This value differs from the -1 used for an unset trusted port, so a connection whose port is
	 * unknown can never match an unset trusted port in isTrustedRemoteClient.
	 */
	private static final int DEFAULT_P4_PORT_VALUE = -2;
	
	/**
	 * Created in login() with this object as its callback handler. logout() uses it and therefore
	 * requires login() to have run first.
	 */
	LoginContext login = null;
	/**
	 * The client's remote handler. It may stay null when only prepared callbacks are used; in that
	 * case every callback must be answerable without it.
	 */
	RemoteCallbackHandler handler = null;
	SecuritySession session = null;
	/**
	 * Objects supplied at construction. They are searched by class in getPreparedCallback, and the
	 * first instance of the searched class wins.
	 */
	Object[] prepared = null;
	
	/**
	 * Static, so it is shared by every instance. -1 means unset or unparsable, which makes
	 * isTrustedRemoteClient re-read the service properties on each call until a valid value is
	 * stored.
	 */
	private static int trustedP4Port = -1;
	private static int trustedP4SPort = -1;
	/**
	 * Per-login connection data filled by initConnectionProperties. connectionCertificates can
	 * later be replaced by a chain proven in handshakeP4.
	 */
	private int connectionPort = DEFAULT_P4_PORT_VALUE;
	private boolean isSecureConnectionProtocol = false;
	private X509Certificate[] connectionCertificates = null;
	
	/**
	 * clientIp is cached for the audit getter callback. username is recorded from the name
	 * callback in handle() and later returned to the user-name getter callback.
	 */
	private String clientIp;
	private String username;
	
	/**
	 * Parses the trusted P4 port. Null, blank or non-numeric input stores -1; for example " " or
	 * "abc" both give -1, while "50004" gives 50004.
	 */
	public static void setTrustedP4Port(String trustedP4Port) {
		if (Util.AUTHN_LOCATION.beDebug()) {
			Util.AUTHN_LOCATION.debugT(SUBLOC, "Specifying Trusted P4 Port: " +
					"old_value [" + RemoteLoginContextHelperImpl.trustedP4Port + "], " +
					"new_value: [" + trustedP4Port + "]");
		}
		
		try {
			// The value is trimmed only for the emptiness test. Integer.parseInt receives the
			// untrimmed string, so " 50004" falls into the NumberFormatException branch and stores
			// -1.
			if (null != trustedP4Port && trustedP4Port.trim().length() > 0) {
				RemoteLoginContextHelperImpl.trustedP4Port = Integer.parseInt(trustedP4Port);
			} else {
				if (Util.AUTHN_LOCATION.beDebug()) {
					Util.AUTHN_LOCATION.debugT("Trusted P4 Port not specified, assuming untrusted P4 connection ... ");
				}
				RemoteLoginContextHelperImpl.trustedP4Port = -1;
			}
		} catch (NumberFormatException nfe) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT("Faled to parse port, assuming untrusted P4 connection: " + nfe);
			}
			RemoteLoginContextHelperImpl.trustedP4Port = -1;
		}
	}
	
	/**
	 * Same parsing rules as setTrustedP4Port, applied to the static P4S port field.
	 */
	public static void setTrustedP4SPort(String trustedP4SPort) {
		if (Util.AUTHN_LOCATION.beDebug()) {
			Util.AUTHN_LOCATION.debugT(SUBLOC, "Specifying Trusted P4S Port: " +
					"old_value [" + RemoteLoginContextHelperImpl.trustedP4SPort + "], " +
					"new_value: [" + trustedP4SPort + "]");
		}
		
		try {
			if (null != trustedP4SPort && trustedP4SPort.trim().length() > 0) {
				RemoteLoginContextHelperImpl.trustedP4SPort = Integer.parseInt(trustedP4SPort);
			} else {
				if (Util.AUTHN_LOCATION.beDebug()) {
					Util.AUTHN_LOCATION.debugT("Trusted P4S Port not specified, assuming untrusted P4S connection ... ");
				}
				RemoteLoginContextHelperImpl.trustedP4SPort = -1;
			}
		} catch (NumberFormatException nfe) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT("Faled to parse port, assuming untrusted P4S connection: " + nfe);
			}
			RemoteLoginContextHelperImpl.trustedP4SPort = -1;
		}		
		
	}
	
	/**
	 * Reads the connection details attached to the current session execution context. If no
	 * details are present, or any exception occurs, the port, protocol flag and certificates are
	 * reset to their defaults; clientIp is left unchanged.
	 */
	private void initConnectionProperties() {
		SessionExecContext execCtx = null;
		ExecutionDetails<?> details = null;
		ConnectionProperties p4ConnProps = null;
		
		
		try {
			// The assignments inside the condition short-circuit, so a missing context or missing
			// details leaves p4ConnProps null. A details object of another type makes the cast
			// throw, and the catch below handles that.
			if ((execCtx = SessionExecContext.getExecutionContext()) != null && (details = execCtx.getDetails()) != null) {
				p4ConnProps = (ConnectionProperties)details.getExecutionDetails();
			}
			
			if (p4ConnProps != null) {
				connectionPort = p4ConnProps.getLocalPort();
				isSecureConnectionProtocol = p4ConnProps.isSecuredProtocol();
				connectionCertificates = p4ConnProps.getCertificates();
				clientIp = p4ConnProps.getRemoteAddress();

				
				if (Util.AUTHN_LOCATION.beDebug()) {
					Util.AUTHN_LOCATION.debugT("session's connection details. " +
							"Port: " + p4ConnProps.getLocalPort() +
							" Is secure connection: " + isSecureConnectionProtocol +
							"Certificates:" + connectionCertificates);
					if (connectionCertificates != null) {
						for (X509Certificate cert : connectionCertificates)
							Util.AUTHN_LOCATION.debugT("P4 certificate handshake. Certificate: " + cert);
					}
				}
				// Returning here skips the reset below, which runs only when no connection
				// properties were found or reading them failed.
				return;
			}
		} catch (Exception npe) {
			// assume we connect by P4
			Util.AUTHN_LOCATION.traceThrowableT(400, "Cannot get session's connection details, assuming untrusted P4 client ...", npe);
		}
		
		connectionPort = DEFAULT_P4_PORT_VALUE;
		isSecureConnectionProtocol = false;
		connectionCertificates = null;
	}
	
	
	/**
	 * The trusted ports are loaded lazily on first use. The connection counts as trusted when its
	 * local port equals either configured port. With both ports unset at -1 and the default
	 * connection port of -2, the result is false.
	 */
	public boolean isTrustedRemoteClient() {
		if (trustedP4Port == -1) {
			setTrustedP4Port(SecurityServerFrame.getServiceProperties().getProperty(KEY_TRUSTED_P4_PORT));
		}
		if (trustedP4SPort == -1) {
			setTrustedP4SPort(SecurityServerFrame.getServiceProperties().getProperty(KEY_TRUSTED_P4S_PORT));
		}
		
		if (Util.AUTHN_LOCATION.beDebug()) {
			Util.AUTHN_LOCATION.debugT("isTrustedRemoteClient: [prop: " + trustedP4Port + ", conn: " + connectionPort + "]: " + (connectionPort == trustedP4Port));
		}
		// A port that failed to parse stays -1 and cannot match a real local port. The P4S port is
		// compared by port number only, not by isSecureConnectionProtocol.
		return connectionPort == trustedP4Port || connectionPort == trustedP4SPort;
	}
	
	/**
     * Constructor for RemoteLoginContextHelperImpl.
     * @param security
     * 		SecurityContext.
     * @throws java.rmi.RemoteException
     */
    public RemoteLoginContextHelperImpl(SecurityContext security) throws RemoteException {
    	this(security, null);
    }
    
    /**
     * Constructor for RemoteLoginContextHelperImpl.
     * @param security
     * 		SecurityContext.
     * @param callbacks
     * 		Callbacks, which do not implement <code>Serializable</code> or
     * <code>java.rmi.Remote</code> will not be transferred.
     * @throws java.rmi.RemoteException
     */
    public RemoteLoginContextHelperImpl(SecurityContext security, Object[] callbacks) throws RemoteException {
        // A null callbacks array means every callback needs the remote handler, and handle() then
        // requires login() to have supplied one.
        this.security = security;
        this.prepared = callbacks;
    }

    /**
     * 
     * @param calbackHandler
     * 			CallbackHandler which implements the <code>RemoteCallbackHandler</code>.
     * @see com.sap.engine.services.security.remote.login.RemoteLoginContextHelper#login(com.sap.engine.services.security.remote.login.RemoteCallbackHandler)
     */
    public void login(RemoteCallbackHandler calbackHandler) throws LoginException, RemoteException {
    	// The handler must be stored before the LoginContext is created and used, because login
    	// modules reach it through handle().
    	this.handler = calbackHandler;
    	this.login = security.getAuthenticationContext().getLoginContext(null, this);
    	
		ThreadContext currentThreadContext = SecurityServerFrame.threadContext.getThreadContext();
		// This must run before login.login(), because callback handling reads the port, the
		// protocol flag and the certificates captured here.
		this.initConnectionProperties();
		if (currentThreadContext != null) {
			Object object = (Object) currentThreadContext.getContextObject("security");
			// For a non-anonymous client, the session context objects held in the thread's
			// security context are cleared before the new login starts.
			if (object != null && ((com.sap.engine.services.security.login.SecurityContext) object).isClientAnonymous() == false) {
				((com.sap.engine.services.security.login.SecurityContext) object).emptySessionContextObjects();
			}
		}
        	
    	// Login modules call back into handle() synchronously from within this call.
    	this.login.login();
    }
    
    /**
     * 
     * @see com.sap.engine.services.security.remote.login.RemoteLoginContextHelper#logout()
     */
    public void logout() throws LoginException, RemoteException {
    	login.logout();
    	
    	// A reusable context is also closed after logout. Other LoginContext types are only logged
    	// out.
    	if (login instanceof ReusableLoginContext) {
    		((ReusableLoginContext)login).close();
    	}
    }
    
    /**
     * 
     * @param callbacks
     * 			Callbacks to be handled.
     * @throws UnsupportedCallbackException 
     * 
     * @see javax.security.auth.callback.CallbackHandler#handle(javax.security.auth.callback.Callback[])
     */
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
    	// Both sources missing means there is nothing that could answer a callback, so the method
    	// fails fast instead of producing an array of nulls.
    	if (handler == null && prepared == null) {
    		throw new IllegalStateException("Use newLoginContext() before login().");
    	}
    	
    	// handled has the same length and order as callbacks. Each entry is a prepared object, the
    	// callback itself when it was answered locally, or the client's reply.
    	Object[] handled = getPreparedOrHandle(callbacks);
    	
    	for (int i = 0; i < callbacks.length; i++) {
    		// Entries that are not Serializable are skipped without copying. A callback returned
    		// as its own answer is skipped this way unless its class is Serializable.
    		if (!(handled[i] instanceof Serializable)) {
    			if (Util.AUTHN_LOCATION.beDebug()) {
    				Util.AUTHN_LOCATION.debugT(SUBLOC, "Skipped handled callback {0}. Corresponding login module callback {1}", new Object[] {handled[i], callbacks[i]});
    			}
    			continue;
    		}
    		
    		// The branch order matters: PasswordChangeCallback is tested before PasswordCallback
    		// so that the more specific cast is used. The name is recorded in username for the
    		// later user-name audit callback.
    		if (callbacks[i] instanceof NameCallback) {
        		username = ((SerializableNameCallback)handled[i]).getName();
    			((NameCallback)callbacks[i]).setName(username);
    		
    		} else if (callbacks[i] instanceof PasswordChangeCallback) {
    			((PasswordChangeCallback)callbacks[i]).setPassword(((SerializablePasswordChangeCallback)handled[i]).getPassword());
    			
    		} else if (callbacks[i] instanceof PasswordCallback) {
    			((PasswordCallback)callbacks[i]).setPassword(((SerializablePasswordCallback)handled[i]).getPassword());
    			
    		} else if (callbacks[i] instanceof HttpGetterCallback) {
    			((HttpGetterCallback)callbacks[i]).setValue(((SerializableGetterCallback)handled[i]).getValue());
    			
    		} else if (callbacks[i] instanceof X509CertificateChainCallback) {
    			((X509CertificateChainCallback)callbacks[i]).setCertificateChain(((X509CertificateChainCallback)handled[i]).getCertificateChain());
    			
    		} else if (callbacks[i] instanceof HeaderVariableCallback) {
    			((HeaderVariableCallback)callbacks[i]).setValue(((HeaderVariableCallback)handled[i]).getValue());
    		}
    	}
    }

    /**
     * Handle prepared objects. Call the remote handle with only those thet are not prepared.
     * 
     * @param callbacks
     * @return
     */
    private Object[] getPreparedOrHandle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
    	// First pass: try to answer each callback without the client. j counts the callbacks still
    	// unanswered.
    	Object[] result = new Object[callbacks.length];
    	int j = 0;
    	for (int i = 0; i < callbacks.length; i++) {
    			result[i] = getPreparedCallback(callbacks[i]);
    			
				if (result[i] == null) {
					j++;
				}
    	}
    	
    	// Only callbacks still unanswered need the remote handler. If every callback was prepared
    	// or handled locally, result is returned as is.
    	if (j > 0) {
    		// Without a remote handler, the first unanswered callback raises
    		// UnsupportedCallbackException here, so the remote calls below only happen when a
    		// handler exists.
    		if (handler == null) {
    			if (Util.AUTHN_LOCATION.beDebug()) {
    				Util.AUTHN_LOCATION.debugT(SUBLOC, "No callback handler found, assuming all callbacks are prepared.");
    			}
    			
    			for (int i = 0; i < result.length; i++) {
    				if (result[i] == null) {
    					if (Util.AUTHN_LOCATION.beDebug()) {
    						Util.AUTHN_LOCATION.debugT(SUBLOC, "Unprepared callback found: " + callbacks[i]);
    					}
    					throw new UnsupportedCallbackException(callbacks[i], "Unsupported type of callback.");
    				}
    			}
    		}

    		// transport is packed densely in callback order. AuthStateCallback entries are counted
    		// in j but not sent, which leaves trailing null slots. For example, callbacks [Name,
    		// Password, AuthState] with only a Name prepared give transport [serialized Password,
    		// null].
    		Object[] transport = new Object[j];
    		
    		j = 0;
			for (int i = 0; i < result.length; i++) {
				if (result[i] == null && !(callbacks[i] instanceof AuthStateCallback)) {
					transport[j++] = getSerializedVersion(callbacks[i]);
				}
			}
			
			// When every unanswered callback is an AuthStateCallback, all slots are null and the
			// remote round trip is skipped.
			if (!isEmpty(transport)) {
				try {
					// Sends all pending callbacks in one remote call. If that call throws a
					// RuntimeException, they are sent one at a time instead.
					transport = handler.handle(transport);
				
				} catch (RuntimeException e) {
					// Fall back to handling the callbacks one by one.
					for (int i = 0; i < transport.length; i++)  {
						transport[i] = handler.handle(transport[i]);
					}
				}
			}
			
			// Unpacks in the same order used for packing. In the example above, Password takes
			// transport[0] and the AuthStateCallback answers itself, so j advances only for
			// non-AuthState callbacks.
			j = 0;
			for (int i = 0; i < result.length; i++) {
				if (result[i] == null) {
					result[i] = (callbacks[i] instanceof AuthStateCallback) ? callbacks[i] : transport[j++];
				}

				// A null answer from the client is treated the same as an unsupported callback.
				if (result[i] == null) {
					if (Util.AUTHN_LOCATION.beDebug()) {
						Util.AUTHN_LOCATION.debugT(SUBLOC, "Unsupported type of callback: " + callbacks[i]);
					}
					throw new UnsupportedCallbackException(callbacks[i], "Unsupported type of callback.");
				}
			}
    	}
    	
    	return result;
    }

    /**
     * True for a zero-length array or one that holds only nulls.
     */
    private boolean isEmpty(Object[] objects) {
    	if (objects.length == 0) return true;
    	for (Object o : objects) 
    		if (o != null) return false;
    	
    	return true;
    }
    
    /**
     * Handle callback locally.
     * 
     * @param callback
     * 			Callback to handle.
     * @return
     * 			Callback.
     */
    private Object getPreparedCallback(Callback callback) 
    throws IOException, UnsupportedCallbackException {
    	
    	// The trusted-port check runs only for insecure callbacks. For every other callback
    	// isTrustedP4Client stays false.
    	boolean isInsecureCallback = this.isInsecureCallback(callback);
    	boolean isTrustedP4Client = false;
    	
    	if (isInsecureCallback) {
    		isTrustedP4Client = this.isTrustedRemoteClient();
    		
    		if (Util.AUTHN_LOCATION.beDebug()) {
    			Util.AUTHN_LOCATION.debugT(SUBLOC, "Using unsecure callback: " + callback);
    			Util.AUTHN_LOCATION.debugT(SUBLOC, "Using trusted remote client: " + isTrustedP4Client);
    		}
    	}
    	
    	// Audit callback must be handled always and at first place.
    	if (isAuditLogCallbackValueSet(callback)) {
    		return callback;
    	}
    	
    	// The audit getters above are answered locally before any prepared lookup. Otherwise
    	// searchClass picks which prepared type can answer this callback, and null means prepared
    	// objects are not consulted.
    	Class<?> searchClass = null;
    	
    	// Name and password callbacks are matched against their serializable wrapper classes, and
    	// getter and setter callbacks against their own interfaces. Any other callback is matched
    	// by its exact runtime class.
    	if (prepared != null) {
    		if (callback instanceof NameCallback) {
    			searchClass = SerializableNameCallback.class;
    		} else if (callback instanceof PasswordChangeCallback) {
    			searchClass = SerializablePasswordChangeCallback.class;
    		} else if (callback instanceof PasswordCallback) {
    			searchClass = SerializablePasswordCallback.class;
    		} else if (callback instanceof HttpGetterCallback) {
    			searchClass = HttpGetterCallback.class;
    		} else if (callback instanceof HttpSetterCallback) {
    			searchClass = HttpSetterCallback.class;
    		} else if (callback instanceof X509CertificateChainCallback) {
    			// A prepared certificate chain is not accepted at this point. It can only be used
    			// further down, on a trusted port, once the handshake has reported NOT_SUPPORTED
    			// on a plain connection.
    			searchClass = null;
    		} else if (isInsecureCallback) {
    			if (isTrustedP4Client) {
    				searchClass = callback.getClass();
    			} else {
    				searchClass = null;
    			}
    		} else {
    			searchClass = callback.getClass();
    		}

    		if (searchClass != null) {
    			for (Object aPrepared : prepared) {
    				if (searchClass.isInstance(aPrepared)) {
    					if (Util.AUTHN_LOCATION.beDebug()) {
    						Util.AUTHN_LOCATION.debugT(SUBLOC, "Prepared callback found, for " + callback);
    					}
    					return aPrepared;
    				}
    			}
    		}
    	}
    	
    	// Insecure callbacks never return null unless the client is trusted, so their values do
    	// not come from an untrusted client's handler.
    	if (isInsecureCallback) {
    		int result = HANDSHAKE_FAILED;
    		if (callback instanceof X509CertificateChainCallback) {
				// Certificates already captured for this connection, or proven by an earlier
				// handshake, are reused without contacting the client again.
				if (connectionCertificates != null) {
					if (Util.AUTHN_LOCATION.beDebug()) {
						Util.AUTHN_LOCATION.debugT(SUBLOC, "Certificate provided by previous call or the ICM");
					}
					result = HANDSHAKE_SUCCESSFUL;
				} else {
					result = handshakeP4(callback);
				}

				if (Util.AUTHN_LOCATION.beDebug()) {
					Util.AUTHN_LOCATION.debugT(SUBLOC, "Result of the certificate retrieval: " + result);
				}

				if (result == HANDSHAKE_SUCCESSFUL) {
					if (Util.AUTHN_LOCATION.beDebug()) {
						Util.AUTHN_LOCATION.debugT(SUBLOC, "Certificate chain was set to callback");
					}
					((X509CertificateChainCallback)callback).setCertificateChain(connectionCertificates);
					return callback;
				}
				
				if (result == HANDSHAKE_FAILED) {
					if (Util.AUTHN_LOCATION.beDebug()) {
						Util.AUTHN_LOCATION.debugT(SUBLOC, "Certificate chain was not set to callback as the handshake has failed");
					}
					return callback;
				}
				
				// When the client cannot run the handshake, a secure connection stops here, while
				// a plain connection falls through to the trusted-port rule below.
				if (result == HANDSHAKE_FAILED_NOT_SUPPORTED) {
					if (isSecureConnectionProtocol) {
						if (Util.AUTHN_LOCATION.beDebug()) {
							Util.AUTHN_LOCATION.debugT(SUBLOC, "Client does not support P4 handshake for secure connection. There will be no fallback");
						}
						return callback;
					} else {
						if (Util.AUTHN_LOCATION.beDebug()) {
							Util.AUTHN_LOCATION.debugT(SUBLOC, "Client does not support P4 handshake for plain connection. Fallback to trusted P4 ports");
						}
					}
				}
			}
    		
    		// On a trusted port, a prepared certificate chain is used if one exists; otherwise
    		// null routes the callback to the client's handler.
    		if (isTrustedP4Client) {
    			if (prepared != null) {
                    if (callback instanceof X509CertificateChainCallback){
                        searchClass = callback.getClass();
                        for (Object aPrepared : prepared) {
                            if (searchClass.isInstance(aPrepared)) {
                                if (Util.AUTHN_LOCATION.beDebug()) {
                                    Util.AUTHN_LOCATION.debugT(SUBLOC, "Prepared callback found in scenario prepared X509CertificateChainCallback, for " + callback);
                                }
                                return aPrepared;
                            }
                        }

                    }
    			}
    			// Trusted remote client without a prepared callback: let the client handle it.
    			return null;
    		} else {
    			// On an untrusted port, the callback is returned unchanged and is not forwarded to
    			// the client's handler.
    			return callback;
    		}
    	}
    	
    	// A null return marks the callback as one to serialize and send to the remote handler.
    	return null;
    }

    
    /**
     * Fills the matched getter callbacks with server-side values: the client IP address, or the
     * username recorded earlier from the name callback. A true result tells getPreparedCallback
     * that the callback is fully answered.
     */
    private boolean isAuditLogCallbackValueSet(Callback callback) {
    	if (isNetIdCallback(callback)) {
    		((HttpGetterCallback)callback).setValue(getClientIp());
    		return true;
    	} else if (isUserNameCallback(callback)) {
    		((HttpGetterCallback)callback).setValue(new String[] { username });
    		return true;
    	}
    	return false;
    }
    
	/**
	 * Matches getter callbacks by their type code alone. The name is not checked.
	 */
	private static boolean isNetIdCallback(Object callback) {
		if (callback instanceof HttpGetterCallback) {
			byte type = ((HttpGetterCallback)callback).getType();
			if (type == 5 || type == 25) {
				return true;
			}
		}
		return false;
	}
    
	/**
	 * Requires both the type code and the exact parameter name "j_username".
	 */
	private static boolean isUserNameCallback(Object callback) {
		if (callback instanceof HttpGetterCallback) {
			byte type = ((HttpGetterCallback)callback).getType();
			String name = ((HttpGetterCallback)callback).getName();
			if (type == 3
				&& "j_username".equals(name)) {
				return true;
			}
		}
		
		return false;
	}

    /**
     * Uses the address cached by initConnectionProperties. Otherwise it asks the current execution
     * details for the host and caches the result, which may be null.
     */
    private String getClientIp() {
    	if (clientIp != null) {
    		return clientIp;
    	}

    	// The execution context itself is not null-checked here, unlike in
    	// initConnectionProperties.
    	ExecutionDetails<?> details = SessionExecContext.getExecutionContext().getDetails();
    	if (details != null) {
    		clientIp = details.getHost();
    	} else {
        	if (Util.AUTHN_LOCATION.beDebug()) {
        		Util.AUTHN_LOCATION.debugT(SUBLOC, 
        			"No ExecutionDetails available in the current thread, hence client IP cannot be read.");
        	}
    	}
    	
		return clientIp;
    }
    
	/**
	 * The P4 handshake, where the server sends a 'cipherword' and 'timeinfo'
	 * to the client, and the later returns the decrypted 'cipherword'.
	 * 
	 * @param callback
	 * @return handshake result - one of:
	 * 		<ol>
	 * 			<li>HANDSHAKE_FAILED
	 * 			<li>HANDSHAKE_FAILED_NOT_SUPPORTED
	 * 			<li>HANDSHAKE_SUCCESSFUL
	 * 		</ol>		
	 * 
	 * @throws IOException
	 */
	private int handshakeP4(Callback callback)
	throws IOException, UnsupportedCallbackException {
		// Without a client handler no challenge can be sent, and this is reported as NOT_SUPPORTED
		// rather than FAILED.
		if (handler == null) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT(SUBLOC, "P4 handshake. Callback handler not provided by the client. Can not validate the certificate : " + callback);
			}
			return HANDSHAKE_FAILED_NOT_SUPPORTED;
		}
		
		Object result = null;
		try {
			// First round trip: the client fills the certificate-chain callback. The same
			// batch-then-single fallback as getPreparedOrHandle is used.
			result = handler.handle(new Object[] {callback})[0];
			
		} catch (RuntimeException e) {
			result = handler.handle(callback);
		}
			
		X509Certificate[] providedCerts = ((X509CertificateChainCallback)result).getCertificateChain(); 
		
		// The chain must pass validity, signature and trust checks before any challenge is built
		// from its first certificate.
		if (!checkCertificateChain(providedCerts)) {
			return HANDSHAKE_FAILED;
		}
		
		// The version decides how many random bytes follow the timestamp in the challenge word.
		int handshakeVersion = getClientHandshakeVersion();
		
		byte[] wordBytePlain = generateByteWord(handshakeVersion);
		
		// Encrypts with the public key of the first certificate in the chain. Only the holder of
		// the matching private key can return the plain word.
		byte[] encryptedWord = encryptWord(wordBytePlain, providedCerts[0], handshakeVersion);
		
		if (encryptedWord == null) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT(SUBLOC, "P4 handshake. Encryption of the byte word is not successful.");
			}
			return HANDSHAKE_FAILED;
		}
		
		P4HandshakeCallback p4Callback = new P4HandshakeCallback();
		// The word is sent in mode 1, and the reply below must report mode 2 with the decrypted
		// bytes.
		p4Callback.setByteWord(encryptedWord, 1);
		
		Object[] transport =  new Object[] { p4Callback }; 
		
		// Only this second exchange maps UnsupportedCallbackException to NOT_SUPPORTED. The same
		// exception thrown by the first exchange or by the version query propagates to the caller.
		try {
			try {
				transport = handler.handle(transport);
			
			} catch (RuntimeException e) {
				for (int i = 0; i < transport.length; i++)  {
					transport[i] = handler.handle(transport[i]);
				}
			}
		} catch (UnsupportedCallbackException e) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.traceThrowableT(100, SUBLOC, "P4 handshake. Client does not support P4 handshake.", e);
			}
			return HANDSHAKE_FAILED_NOT_SUPPORTED;
		}
		
		// The reply is accepted only when it reports mode 2 and its bytes equal the original word.
		// The embedded timestamp must also be within five minutes of the current time.
		P4HandshakeCallback p4CallbackResult = (P4HandshakeCallback) transport[0];
		
		if (p4CallbackResult.getByteWordMode() != 2) {
			return HANDSHAKE_FAILED_NOT_SUPPORTED;
		}
		
		if (p4CallbackResult.getByteWord() != null) {
			byte[] wordBytePlainDecrypted = p4CallbackResult.getByteWord();
			boolean compareByteArrayResult = Arrays.equals(wordBytePlain, wordBytePlainDecrypted);
			
			if (compareByteArrayResult) {
				if (!checkTimeBytesFromByteArrayInTimeInterval(wordBytePlain)) {
					if (Util.AUTHN_LOCATION.beDebug()) {
						Util.AUTHN_LOCATION.debugT(SUBLOC, "P4 handshake. Byte word is out of date. Handshake failed.");
					}
					return HANDSHAKE_FAILED;
				}
				// Storing the proven chain lets getPreparedCallback set it on the callback, and
				// lets later certificate callbacks in this login skip the handshake.
				this.connectionCertificates = providedCerts;
				
				if (Util.AUTHN_LOCATION.beDebug()) {
					Util.AUTHN_LOCATION.debugT(SUBLOC, "P4 handshake. Comparison of byte words successful.");
				}
				return HANDSHAKE_SUCCESSFUL;
			} else {
				if (Util.AUTHN_LOCATION.beDebug()) {
					Util.AUTHN_LOCATION.debugT(SUBLOC, "P4 handshake. Compare word not successful.");
				}
				return HANDSHAKE_FAILED;
			}
		} else {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT(SUBLOC, 
					"P4 handshake. Plain word not set correctly by the client callback handler.");
			}
			return HANDSHAKE_FAILED;
		}
	}

	/**
	 * Asks the client for its P4 handshake version; falls back to the
	 * default when the client cannot answer.
	 */
	private int getClientHandshakeVersion()
	throws IOException, UnsupportedCallbackException {
		// Asks the client for its version through a dedicated callback. Only
		// P4BaseRuntimeException triggers the fallback; any other exception propagates.
		try {					
			P4HandshakeVersionCallback version = new P4HandshakeVersionCallback();
			version = (P4HandshakeVersionCallback)handler.handle(new Object[] {version})[0]; 
			return version.getVersion();
			
		} catch (P4BaseRuntimeException e) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Throwable cause = e.getCause();
				String traceMessage;
				if (cause != null && cause instanceof ClassNotFoundException) {
					traceMessage = "P4 handshake. Client does not support P4 handshake versions. Using version 1.";
				} else {
					traceMessage = "P4 handshake. Could not obtain P4 handshake version from client. Using version 1.";
				}
				Util.AUTHN_LOCATION.traceThrowableT(100, SUBLOC, traceMessage, e);
			}
			// The fallback value 12 is then used as the random-byte count, so the challenge word
			// becomes 8 + 12 = 20 bytes.
			return 12;
		}
	}

	/**
	 * Returns null when the key algorithm has no transformation for this version, or when cipher
	 * creation, initialisation or encryption throws. handshakeP4 treats null as FAILED.
	 */
	private byte[] encryptWord(byte[] wordByte, X509Certificate x509Certificate, final int handshakeVersion) {
		byte[] result = null;
		PublicKey publicKey = x509Certificate.getPublicKey();
		String algorithm = publicKey.getAlgorithm();
		
		// The padding and mode come from P4HandshakeCallbackHandler based on the key algorithm and
		// the version, so both sides agree on the same transformation.
		String transformation = P4HandshakeCallbackHandler.getTransformation(algorithm, handshakeVersion);
		
		if (transformation == null) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT(SUBLOC, "P4 handshake. Algorithm from certificate is not supported. Algorithm: " + algorithm);
			}
			return result;
		}
		
		try {
			Cipher cipher = Cipher.getInstance(transformation, "IAIK");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			result = cipher.doFinal(wordByte);
		} catch (Exception e) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.traceThrowableT(100, "P4 handshake. Transformation: " + transformation, e);
			}
		}
		
		return result;
	}

	/**
	 * The method returns whether the time bytes in the byte array represent the 
	 * time in the defined time interval 
	 * 
	 * @param byteArray
	 * @return
	 */
	private static boolean checkTimeBytesFromByteArrayInTimeInterval(byte[] byteArray) {
		// Rebuilds the big-endian long from the first 8 bytes, the reverse of generateByteWord.
		// Masking with 0xff stops negative bytes from sign-extending into the higher bits.
		long timeFromByteArray = 0;
		for (int i = 0; i < 8; i++) {
			timeFromByteArray = (timeFromByteArray << 8) + (byteArray[i] & 0xff);
		}
		long currentTime = System.currentTimeMillis();
		if (Util.AUTHN_LOCATION.beDebug()) {
			Util.AUTHN_LOCATION.debugT(SUBLOC, "P4 handshake. Checking time validity of the byte word. " +
					"Current time (long): " + currentTime + "; " + "Time from byte word (long): " + timeFromByteArray);
		}
		
		// The window is 5 * 60 * 1000 = 300000 ms in either direction. For example, a word built
		// two minutes earlier gives a difference of 120000 and passes.
		return (Math.abs(currentTime - timeFromByteArray) <= ((long) 60 * 1000 * 5));
	}

	/**
	 * The method returns a byte array containing the first 8 bytes to be the time in long representation and
	 * the next to contain some random bytes.
	 * 
	 * @return
	 */
	private static byte[] generateByteWord(final int handshakeVersion) {
		// Layout is an 8-byte big-endian timestamp followed by handshakeVersion random bytes.
		long time = System.currentTimeMillis();
		
		int timeBytes = 8; // 64-bit for long
		byte[] timeByteArray = new byte[timeBytes];
		
		for (int i = 0; i < timeBytes; i++) {
			// shift is 8 * (7 - i): 56 for i = 0 down to 0 for i = 7, so the most significant byte
			// comes first.
			int shift = timeBytes * (timeBytes - (i + 1));
			timeByteArray[i] = (byte) (time >> shift);
		}
		
		byte[] randomBytes = new byte[handshakeVersion];
		secRandom.nextBytes(randomBytes);
		
		byte[] resWord = new byte[timeByteArray.length + randomBytes.length];
		
		System.arraycopy(timeByteArray, 0, resWord, 0, timeByteArray.length);
		System.arraycopy(randomBytes, 0, resWord, timeByteArray.length, randomBytes.length);
			
		return resWord;
	}
	
	/**
	 * Verifies the certificate chain (signature). Also checks whether the root certificate exists in the TrustedCAs view.
	 * @param providedCerts
	 * @return
	 */
	private boolean checkCertificateChain(X509Certificate[] providedCerts) {
		// Checks, in order: each certificate's validity period, that each certificate is signed by
		// the next one in the chain, and that the last certificate is either in the TrustedCAs
		// keystore or was issued by a certificate in it. Any failure returns false.
		if (providedCerts == null) {
			if (Util.AUTHN_LOCATION.beDebug()) {
				Util.AUTHN_LOCATION.debugT("P4 certificate handshake: certificates not provided "); 
			}		
			return false;
		}
		
		if (Util.AUTHN_LOCATION.beDebug()) { 
			Util.AUTHN_LOCATION.debugT("P4 certificate handshake. Check certificate chain. Certificates:"); 
			for (X509Certificate cert : providedCerts) {
				Util.AUTHN_LOCATION.debugT("P4 certificate handshake. Certificate: " + cert); 
			}
		}
		
		// A null entry or a certificate outside its validity period rejects the whole chain.
		for (X509Certificate cert : providedCerts) {
			try {
				if (cert != null) {
					cert.checkValidity();
				} else {
					if (Util.AUTHN_LOCATION.beDebug()) { 
						Util.AUTHN_LOCATION.debugT("P4 certificate handshake: Null certificate in the provided certificate chain"); 
					}
					return false;
				}
			} catch (CertificateExpiredException e) {
				if (Util.AUTHN_LOCATION.beDebug()) { 
					Util.AUTHN_LOCATION.debugT("P4 certificate handshake: Certificate is expired. Certificate expiration date: {0}", 
							new Object[] {cert.getNotAfter()}); 
				}
				return false;
			} catch (CertificateNotYetValidException e) {
				if (Util.AUTHN_LOCATION.beDebug()) { 
					Util.AUTHN_LOCATION.debugT("P4 certificate handshake: Certificate is not yet valid. Certificate will be valid after: {0}", 
							new Object[] {cert.getNotBefore()}); 
				}
				return false;
			}
		}
		
		// For three certificates this verifies [0] with [1]'s key and then [1] with [2]'s key. The
		// last certificate is treated as the root and gets no signature check here.
		int i = 0;

		try {
			while (i < providedCerts.length - 1) {
				providedCerts[i].verify(providedCerts[i + 1].getPublicKey());
				i++;
			}
		} catch (Exception ex) { 
				Util.AUTHN_LOCATION.traceThrowableT(100, "P4 certificate handshake: exception during signature verification", ex); 
				return false;
		}
		
		// The keystore service is found through JNDI under the name "keystore". Any failure to
		// reach it means the chain is not trusted.
		InitialContext initialContext;
		try {
			initialContext = new InitialContext();
		} catch (NamingException e) {
			Util.AUTHN_LOCATION.traceThrowableT(400, "Cannot get initial context", e);
			return false;
		}
		
		KeystoreManager keystoreManager;
		KeyStore keystoreTrustedCA = null;
		try {
			keystoreManager = (KeystoreManager) initialContext.lookup( "keystore" );
		} catch (NamingException e) {
			Util.AUTHN_LOCATION.traceThrowableT(400, "Cannot get keystore manager", e);
			return false;
		}
	
		try {
			keystoreTrustedCA = keystoreManager.getKeystore("TrustedCAs");
		} catch (RemoteException e) {
			Util.AUTHN_LOCATION.traceThrowableT(400, "Cannot get view TrustedCAs", e);
			return false;
		}
		
		// Check whether root certificate is in the trusted CAs
		X509Certificate rootCert = providedCerts[providedCerts.length - 1];
		// The first trust path is an exact match: the root certificate itself is stored in
		// TrustedCAs.
		boolean found = false;
		try {
			if (keystoreTrustedCA.getCertificateAlias(rootCert) != null) {
				if (Util.AUTHN_LOCATION.beDebug()) { 
					Util.AUTHN_LOCATION.debugT("P4 certificate handshake: certificate found in TrustedCAs."); 
				}
				found = true;
			}
		} catch (KeyStoreException e) {
			Util.AUTHN_LOCATION.traceThrowableT(400, "Cannot get TrustedCAs view", e);
			return false;
		}
		
		if (!found) {
			// Otherwise look for a trusted certificate that issued the root certificate
			Enumeration<String> aliases;
			// The fallback path looks for a stored certificate whose subject equals the root's
			// issuer and whose key verifies the root's signature. Aliases that cannot be read, or
			// certificates whose verification fails, are skipped.
			try {
				aliases = keystoreTrustedCA.aliases();
			} catch (KeyStoreException e) {
				Util.AUTHN_LOCATION.traceThrowableT(400, "Cannot get TrustedCAs view for checking issuer of the root certificate", e);
				return false;
			}

			while (aliases.hasMoreElements()) {
				String alias = null;
				X509Certificate certFromKeyStore = null;
				try {
					alias = aliases.nextElement();
					certFromKeyStore = (X509Certificate) keystoreTrustedCA.getCertificate(alias);
				} catch (KeyStoreException e) {
					Util.AUTHN_LOCATION.traceThrowableT(100, "Cannot get certificate with alias: " + alias + ". Continue.", e);
					continue;
				}
				
				if (certFromKeyStore.getSubjectDN().equals(rootCert.getIssuerDN())) {
					try {
						rootCert.verify(certFromKeyStore.getPublicKey());
						if (Util.AUTHN_LOCATION.beDebug()) { 
							Util.AUTHN_LOCATION.debugT("P4 certificate handshake: Found issuer certificate from TrustedCAs."); 
						}
						found = true;
						break;
					} catch (Exception e) {
						Util.AUTHN_LOCATION.traceThrowableT(100, "Cannot verify signature of root client certificate with alias: " + alias + ". Continue.", e);
					}
				}
			}
		}

		if (Util.AUTHN_LOCATION.beDebug()) { 
			if (found) {
				Util.AUTHN_LOCATION.debugT("P4 certificate handshake: The certificate is trusted (checked based on TrustedCA).");	
			} else {
				Util.AUTHN_LOCATION.debugT("P4 certificate handshake: The certificate is not trusted (checked based on TrustedCA)..");	
			}
		}
		
		return found;
	}

	/**
	 * Marks the callbacks whose values the client must not supply on an untrusted connection:
	 * header variables, certificate chains, and getter callbacks of type code 4.
	 */
	private boolean isInsecureCallback(Object callback) {
		if (callback == null) {
			return false;
		} else if (callback instanceof HeaderVariableCallback) {
			return true;
			
		} else if (callback instanceof X509CertificateChainCallback) {
			return true;
			
		} else if (callback instanceof HttpGetterCallback &&
			4 == ((HttpGetterCallback)callback).getType()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds the form sent to the client: serializable wrappers for name, password,
	 * password-change, getter and setter callbacks, and the callback itself when it is already
	 * Remote or Serializable. Anything else throws UnsupportedCallbackException.
	 */
	private Object getSerializedVersion(Callback callback) throws UnsupportedCallbackException {
		if (callback instanceof NameCallback) {
			return new SerializableNameCallback((NameCallback)callback);
			
		} else if (callback instanceof PasswordChangeCallback) {
			return new SerializablePasswordChangeCallback((PasswordChangeCallback)callback);
			
		} else if (callback instanceof PasswordCallback) {
			return new SerializablePasswordCallback((PasswordCallback)callback);
			
		} else if (callback instanceof HttpGetterCallback) {
			return new SerializableGetterCallback((HttpGetterCallback)callback);
			
		} else if (callback instanceof HttpSetterCallback) {
			HttpSetterCallback setterCallback = (HttpSetterCallback)callback; 
			// A setter is sent only if its value can be serialized. Otherwise the whole handle()
			// call fails with UnsupportedCallbackException.
			if (setterCallback.getValue() instanceof Serializable) {
				return new SerializableSetterCallback(setterCallback);
			} else {
				throw new UnsupportedCallbackException(callback, "Value "+setterCallback.getValue()+" is not serializable.");
			}
			
		} else if (callback instanceof Remote || callback instanceof Serializable) {			
			// These callbacks are passed to the remote handler unchanged, which is why handle()
			// can cast a certificate-chain or header-variable reply straight back to its
			// interface.
			return callback;
		}
		
		if (Util.AUTHN_LOCATION.beDebug()) {
			Util.AUTHN_LOCATION.debugT(SUBLOC, "Cannot provide serializable version for callback: " + callback.getClass());
		}
		throw new UnsupportedCallbackException(callback, "Cannot provide serializable version for callback: " + callback.getClass());
	}
}
