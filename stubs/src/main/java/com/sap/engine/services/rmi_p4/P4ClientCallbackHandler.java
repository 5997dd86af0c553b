// Stand-in for the P4 client side of a remote login: the callback handler a client hands to the security service's
// RemoteLoginContextHelper (by reference, so it is called back on the client). The callbacks the server's login
// modules send are handled by a local JAAS handler, such as a P4HandshakeCallbackHandler that answers the P4
// handshake with the client's certificate chain and key, and go back handled.
package com.sap.engine.services.rmi_p4;

import com.sap.engine.services.security.remote.login.RemoteCallbackHandler;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class P4ClientCallbackHandler implements RemoteCallbackHandler {
    private final CallbackHandler local;

    public P4ClientCallbackHandler(CallbackHandler local) {
        this.local = local;
    }

    public Object[] handle(Object[] callbacks) throws RemoteException, UnsupportedCallbackException {
        try {
            local.handle(Arrays.copyOf(callbacks, callbacks.length, Callback[].class));
        } catch (IOException e) {
            throw new RemoteException("Callback handler failed", e);
        }
        return callbacks;
    }

    public Object handle(Object callback) throws RemoteException, UnsupportedCallbackException {
        return handle(new Object[] {callback})[0];
    }
}
