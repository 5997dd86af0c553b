// Stand-in for the SAP engine's JNDI client factory: opens a naming context of the user and password of the
// environment on the PI/PO system at the provider URL (host:port), here the in-memory standin.pi.ejb.PiEjbServer;
// an unknown user or a wrong password is refused with an AuthenticationException. Without a provider URL it opens
// the naming of the engine it runs in (the host's in-memory naming).
package com.sap.engine.services.jndi;

import com.sap.engine.boot.NamingContextFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import standin.pi.ejb.PiEjbServer;

public class InitialContextFactoryImpl implements InitialContextFactory {

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        if (environment.get(Context.PROVIDER_URL) == null) {
            return new NamingContextFactory().getInitialContext(environment);
        }
        return PiEjbServer.connect(environment);
    }
}
