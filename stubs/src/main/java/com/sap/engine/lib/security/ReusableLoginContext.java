// Stand-in for the SAP engine security library (com.sap.engine.lib.security.ReusableLoginContext): a login context
// that holds resources until it is closed after logout.
package com.sap.engine.lib.security;

public interface ReusableLoginContext {
    void close();
}
