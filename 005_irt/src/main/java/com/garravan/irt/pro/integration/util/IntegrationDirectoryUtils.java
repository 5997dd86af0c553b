package com.garravan.irt.pro.integration.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.ConnectionPropertiesUtils;

public final class IntegrationDirectoryUtils {

    private IntegrationDirectoryUtils() {
    }

    /**
     * @see ConnectionPropertiesUtils#extractConnectionPropertiesFromAgent(Agent)
     */
    public static ConnectionProperties extractConnectionPropertiesFromAgent(Agent agent) {
        return ConnectionPropertiesUtils.extractConnectionPropertiesFromAgent(agent);
    }
}
