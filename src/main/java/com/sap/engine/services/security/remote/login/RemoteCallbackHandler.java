package com.sap.engine.services.security.remote.login;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * The client side of a remote login: handles callbacks sent by value and returns them handled.
 */
public interface RemoteCallbackHandler extends Remote {

	Object[] handle(Object[] callbacks) throws RemoteException, UnsupportedCallbackException;

	Object handle(Object callback) throws RemoteException, UnsupportedCallbackException;
}
