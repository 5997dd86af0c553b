/*
 * Base for remote EJB clients. It opens a JNDI context to an agent's server with the agent's
 * address, user name and decrypted password, then logs in through the login bean of either the
 * integration directory or the enterprise service repository. Subclasses call getInitialContext
 * first, then one of the session methods on that same context, and only then create other beans
 * from it. The caller closes the context.
 */
package com.garravan.irt.pro.ejbclient;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.sbeans.login.LoginServiceHome;
import com.sap.aii.ib.sbeans.login.LoginServiceRemote;
import com.sap.aii.utilxi.core.strings.Language;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEjbClient {

    private static final Logger log = LoggerFactory.getLogger(AbstractEjbClient.class);

    /**
     * Builds a new, unshared context from the agent's settings on every call.
     */
    protected InitialContext getInitialContext(Agent agent) throws NamingException {
        Properties jndiProperties = new Properties();
        jndiProperties.put(Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.services.jndi.InitialContextFactoryImpl");
        jndiProperties.put("InitializeConnectionTimeout", "10000");
        jndiProperties.put("CallTimeout", "600000");

        jndiProperties.put(Context.PROVIDER_URL, agent.buildJmsUrl());
        jndiProperties.put(Context.SECURITY_PRINCIPAL, agent.getUsername());
        // The agent keeps its password encrypted; it is decrypted with the project's cipher only
        // at this point, when it is handed to JNDI as the credential.
        jndiProperties.put(Context.SECURITY_CREDENTIALS, GarravanCipher.create().decrypt(agent.getPassword()));

        return new InitialContext(jndiProperties);
    }

    /**
     * Returns nothing and is called only for its login side effect, before directory beans are
     * looked up on the same context.
     */
    protected void getSessionForIntegrationDirectoryEjbInterfaces(InitialContext initialContext) throws NamingException, RemoteException, CreateException, LoginServiceException, UserAuthenticationException {
        LoginServiceHome homeDirectory = (LoginServiceHome) initialContext.lookup("sap.com/com.sap.xi.directory/LoginServiceBean");
        LoginServiceRemote loginServiceRemote = homeDirectory.create();
        loginServiceRemote.login(Language.EN);
    }

    /**
     * Same login as the directory variant, but against the repository's login bean.
     */
    protected void getSessionForEnterpriseServiceRepositoryEjbInterfaces(InitialContext initialContext) throws NamingException, RemoteException, CreateException, LoginServiceException, UserAuthenticationException {
        LoginServiceHome homeDirectory = (LoginServiceHome) initialContext.lookup("sap.com/com.sap.xi.repository/LoginServiceBean");
        LoginServiceRemote loginServiceRemote = homeDirectory.create();
        loginServiceRemote.login(Language.EN);
    }
}
