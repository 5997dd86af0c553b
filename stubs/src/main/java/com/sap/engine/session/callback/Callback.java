// Stand-in for the SAP engine session management (client session management, CSM): a callback registered with a
// user context, handed on its logout to the callback handler of its handler name.
package com.sap.engine.session.callback;

import java.io.Serializable;

public interface Callback extends Serializable {
    String handlerName();
}
