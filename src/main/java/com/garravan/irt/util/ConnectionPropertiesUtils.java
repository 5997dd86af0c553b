package com.garravan.irt.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.cipher.GarravanCipher;

/**
 * Connection settings of the web services of an agent's PI/PO system
 */
public final class ConnectionPropertiesUtils {

    private ConnectionPropertiesUtils() {
    }

    /**
     * @return the agent's user, its stored password decrypted, host, port and protocol
     */
    public static ConnectionProperties extractConnectionPropertiesFromAgent(Agent agent) {
        return new ConnectionProperties(
            agent.getUsername(),
            GarravanCipher.create().decrypt(agent.getPassword()),
            agent.getHost(),
            String.valueOf(agent.getPort()),
            agent.getProtocol().name()
        );
    }
}
