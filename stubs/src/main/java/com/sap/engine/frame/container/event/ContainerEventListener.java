// Stand-in for the SAP engine kernel (service container): events about other services and their interfaces,
// delivered for the mask bits and names the listener registered with.
package com.sap.engine.frame.container.event;

public interface ContainerEventListener {
    int MASK_SERVICE_STARTED = 0x04;
    int MASK_SERVICE_STOPPED = 0x20;
    int MASK_INTERFACE_AVAILABLE = 0x40;
    int MASK_INTERFACE_NOT_AVAILABLE = 0x80;

    void serviceStarted(String serviceName, Object serviceInterface);

    void serviceStopped(String serviceName);

    void interfaceAvailable(String interfaceName, Object interfaceImpl);

    void interfaceNotAvailable(String interfaceName);
}
