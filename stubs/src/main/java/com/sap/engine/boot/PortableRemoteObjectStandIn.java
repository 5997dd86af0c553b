// Stand-in for the RMI-IIOP runtime behind javax.rmi.PortableRemoteObject: objects stay local, so exporting is
// a no-op and narrowing is a checked cast.
package com.sap.engine.boot;

import java.rmi.Remote;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

public class PortableRemoteObjectStandIn implements PortableRemoteObjectDelegate {
    @Override
    public void exportObject(Remote obj) {
    }

    @Override
    public Remote toStub(Remote obj) {
        return obj;
    }

    @Override
    public void unexportObject(Remote obj) {
    }

    @Override
    public Object narrow(Object narrowFrom, Class narrowTo) throws ClassCastException {
        return narrowTo.cast(narrowFrom);
    }

    @Override
    public void connect(Remote target, Remote source) {
    }
}
