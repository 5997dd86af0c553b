package com.sap.engine.services.security;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.cross.ConnectionInfo;
import com.sap.engine.services.rmi_p4.P4ClientCallbackHandler;
import com.sap.engine.services.rmi_p4.P4Connection;
import com.sap.engine.services.security.remote.login.RemoteCallbackHandler;
import com.sap.engine.services.security.remote.login.RemoteLoginContextHelper;
import com.sap.engine.services.security.remoteimpl.login.RemoteLoginContextHelperImpl;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

/**
 * A P4 client of the engine: its connection (P4 stand-in) and its reference to a remote login helper of the
 * security service; the login modules' callbacks are answered by a local JAAS callback handler (through the P4
 * client's callback handler).
 */
public class P4LoginClient {

    public final P4Connection connection;
    public final RemoteLoginContextHelper helper;

    public P4LoginClient(EngineHost engine, Properties connectionProperties) throws RemoteException {
        connection = new P4Connection(engine.getCoreContext().getThreadSystem(), new ConnectionInfo(connectionProperties));
        helper = connection.toServer(new RemoteLoginContextHelperImpl(SecurityServerFrame.getManagementContext()),
                RemoteLoginContextHelper.class);
    }

    /** A plain P4 connection on the server's port 50004 from 127.0.0.1. */
    public static Properties plain() {
        Properties properties = new Properties();
        properties.setProperty("local_port", "50004");
        properties.setProperty("remote_addr", "127.0.0.1");
        properties.setProperty("remote_port", "61000");
        return properties;
    }

    public void login(CallbackHandler local) throws LoginException, RemoteException {
        helper.login(connection.toClient(new P4ClientCallbackHandler(local), RemoteCallbackHandler.class));
    }

    /** Answers name and password callbacks only. */
    public static CallbackHandler password(String user, String password) {
        return callbacks -> {
            for (Callback callback : callbacks) {
                if (callback instanceof NameCallback) {
                    ((NameCallback) callback).setName(user);
                } else if (callback instanceof PasswordCallback) {
                    ((PasswordCallback) callback).setPassword(password.toCharArray());
                } else {
                    throw new UnsupportedCallbackException(callback);
                }
            }
        };
    }
}
