// Stand-in for the SAP engine session management (CSM): handles the callbacks of its name on logout.
package com.sap.engine.session.callback;

public interface CallbackHandler {
    String handlerName();

    void handle(Callback callback) throws CallbackException;
}
