// Stand-in for the SAP engine session management (CSM): a callback told why its user context logged out.
package com.sap.engine.session.callback;

import com.sap.engine.session.usr.LogoutType;

public interface LogoutTypeCallback extends Callback {
    LogoutType getLogoutType();

    void setLogoutType(LogoutType logoutType);
}
