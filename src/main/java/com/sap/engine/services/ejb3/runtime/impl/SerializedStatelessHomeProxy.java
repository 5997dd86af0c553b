package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.interfaces.cross.CrossObjectBroker;
import com.sap.engine.interfaces.cross.ObjectReference;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Proxy;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

public class SerializedStatelessHomeProxy implements Serializable {

    private static final long serialVersionUID = -6147352802714316207L;


    Object ejbObject;
    Class ejbObjectInterface;
    Object ejbHome;
    boolean[] homeAccess;
    boolean[] remoteAccess;
    // if this is true, the server EJBObject is kept when serializing on the server side
    transient boolean shouldReturnServerEjbObjectToClient = false;
    
    public SerializedStatelessHomeProxy(Proxy p) {
        StatelessHomeStubInvocationHandler ih = (StatelessHomeStubInvocationHandler)Proxy.getInvocationHandler(p);
        this.ejbObject = ih.getServerEjbObject();
        shouldReturnServerEjbObjectToClient = ih.shouldReturnServerEjbObjectToClient();
        this.ejbObjectInterface = ih.getRemoteServerEJBObjectInterface();
        this.ejbHome = ih.getServerHome();
        this.homeAccess = ih.getHomeAccess();
        this.remoteAccess = ih.getRemoteAccess();
    }
    
    private Object readResolve() throws ObjectStreamException {
        if (this.ejbHome instanceof ObjectReference ) {
            return this.ejbHome;
        }

        return createNewHandler();
    }
    
    /**
     *  This method is invoked when the object is being serialized. If the 
     *  object is on the server side and the server EJBObject is not to be
     *  returned to the client, the EJBObject is set to null before writing.
     *
     * @param oos
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        Object tmpEjbObject = ejbObject;
        
        if (isServerSide() && !shouldReturnServerEjbObjectToClient) {
            ejbObject = null;
        }
        
        try {
            oos.defaultWriteObject();
        } finally {
            ejbObject = tmpEjbObject;
        }
    }
    
    private Object createNewHandler() {
        if (ejbObject == null) {
              return StatelessHomeStubInvocationHandler.createClientEJBHomeProxy((EJBHome) CrossObjectBroker.narrow(ejbHome, EJBHome.class),
                      homeAccess, 
                      ejbObjectInterface,                 
                      (EJBObject) ejbObject,
                      remoteAccess); 
        }
        return StatelessHomeStubInvocationHandler.createClientEJBHomeProxy((EJBHome) CrossObjectBroker.narrow(ejbHome, EJBHome.class),
                                                        homeAccess, 
                                                        ejbObjectInterface,                 
                                                        (EJBObject) CrossObjectBroker.narrow(ejbObject, EJBObject.class),
                                                        remoteAccess);
    }
    
    /**
     * Determines if we're on the server side. This is determined by analyzing
     * the 'SAPSYSTEMNAME' property.
     * 
     * @return true if we're on the server side
     */
    public static boolean isServerSide() {
        String systemName = System.getProperties().getProperty("SAPSYSTEMNAME");
        
        boolean serverSide = (systemName != null);
        
        return serverSide;
    }
}
