// Stand-in for the SAP engine session management (CSM): the user side of a client context. Callbacks added to it
// are handed, with the logout type, to the registered callback handler of their name when the client context
// logs out; a callback equal to one added before is kept once.
package com.sap.engine.session.usr;

import com.sap.engine.session.callback.Callback;
import com.sap.engine.session.callback.CallbackException;
import com.sap.engine.session.callback.CallbackHandler;
import com.sap.engine.session.callback.DuplicateNameException;
import com.sap.engine.session.callback.LogoutTypeCallback;
import com.sap.engine.session.exec.ClientContextImpl;
import com.sap.engine.session.exec.SessionExecContext;
import com.sap.tc.logging.Location;

import com.sap.tc.logging.Severity;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserContext {
    private static final Location LOCATION = Location.getLocation(UserContext.class);
    private static final Map<String, CallbackHandler> HANDLERS = new ConcurrentHashMap<>();
    private final Set<Callback> callbacks = new LinkedHashSet<>();

    public static void addCallbackHandler(CallbackHandler handler) throws DuplicateNameException {
        if (HANDLERS.putIfAbsent(handler.handlerName(), handler) != null) {
            throw new DuplicateNameException("A callback handler " + handler.handlerName() + " is registered already");
        }
    }

    /** The user context of the client the calling thread serves. */
    public static UserContext getCurrentUserContext() {
        ClientContextImpl client = SessionExecContext.getExecutionContext().getClientContext();
        if (client == null) {
            throw new IllegalStateException("The thread serves no client");
        }
        return client.getUserContext();
    }

    public synchronized void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Tells the callbacks' handlers of the logout and forgets the callbacks. */
    public void logout(LogoutType type) {
        List<Callback> told;
        synchronized (this) {
            told = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Callback callback : told) {
            if (callback instanceof LogoutTypeCallback) {
                ((LogoutTypeCallback) callback).setLogoutType(type);
            }
            CallbackHandler handler = HANDLERS.get(callback.handlerName());
            try {
                if (handler != null) {
                    handler.handle(callback);
                }
            } catch (CallbackException | RuntimeException e) {
                LOCATION.traceThrowableT(Severity.WARNING, "Callback handler " + callback.handlerName() + " failed", e);
            }
        }
    }
}
