package com.sap.engine.services.security.remote.login;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.security.auth.login.LoginException;

/**
 * A JAAS login on the server made by a remote client, which answers the login modules' callbacks.
 */
public interface RemoteLoginContextHelper extends Remote {

	void login(RemoteCallbackHandler callbackHandler) throws LoginException, RemoteException;

	void logout() throws LoginException, RemoteException;
}
