package com.garravan.irt.common.facade;

import com.garravan.irt.common.model.Agent;

public interface AgentServiceFacade {

    /**
     * @return the agent of the organization, null if it has none with this id
     */
    Agent getById(String agentId, String organizationId, boolean batchMode);
}
