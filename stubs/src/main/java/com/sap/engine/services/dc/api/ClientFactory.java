// Stand-in for the SAP Deploy Controller client API: connects to the engine's deploy service. The stand-in finds
// the deploy service of the engine in this JVM under its name in the engine naming.
package com.sap.engine.services.dc.api;

import com.sap.engine.services.deploy.DeployServiceFrame;
import com.sap.engine.services.dc.api.util.DALog;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ClientFactory {
    private static final ClientFactory INSTANCE = new ClientFactory();

    public static ClientFactory getInstance() {
        return INSTANCE;
    }

    public Client createClient(DALog log) throws ConnectionException {
        try {
            return new Client((DeployServiceFrame) new InitialContext().lookup("deploy"), log);
        } catch (NamingException | ClassCastException e) {
            throw new ConnectionException("The deploy service of the engine is not reachable: " + e.getMessage());
        }
    }
}
