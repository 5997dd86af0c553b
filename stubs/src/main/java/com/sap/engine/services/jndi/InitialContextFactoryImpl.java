// Stand-in for the SAP engine's JNDI client factory: opens a naming context of the user and password of the
// environment on the PI/PO system at the provider URL (host:port), here the in-memory standin.pi.ejb.PiEjbServer;
// an unknown user or a wrong password is refused with an AuthenticationException.
package com.sap.engine.services.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import standin.pi.ejb.PiEjbServer;

public class InitialContextFactoryImpl implements InitialContextFactory {

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return PiEjbServer.connect(environment);
    }
}
