// Stand-in for the SAP P4 (RMI) service: the object broker; objects stay in the JVM, so narrowing is the
// portable-remote-object narrow (a checked cast).
package com.sap.engine.services.rmi_p4;

import com.sap.engine.interfaces.cross.ObjectBrokerInterface;

import javax.rmi.PortableRemoteObject;

public final class P4ObjectBroker implements ObjectBrokerInterface {
    private static final P4ObjectBroker BROKER = new P4ObjectBroker();

    private P4ObjectBroker() {
    }

    public static P4ObjectBroker init() {
        return BROKER;
    }

    @Override
    public Object narrow(Object object, Class<?> type) {
        return PortableRemoteObject.narrow(object, type);
    }
}
