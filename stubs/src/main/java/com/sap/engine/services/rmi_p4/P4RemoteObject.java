// Stand-in for the SAP P4 (RMI) service: the server side of a remote object, holding the implementation that
// calls are dispatched to.
package com.sap.engine.services.rmi_p4;

import java.rmi.Remote;

public abstract class P4RemoteObject {
    private Remote delegate;

    public void setDelegate(Remote delegate) {
        this.delegate = delegate;
    }

    public Remote delegate() {
        return delegate;
    }
}
