package com.garravan.irt.common.integration;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.ConnectionPropertiesUtils;

import org.springframework.stereotype.Service;

@Service
public class RequestContextCreationService {

    /**
     * @return the context for calls to the agent's system: its URL, user and decrypted password
     */
    public RequestContext createRequestContext(Agent agent) {
        return new RequestContext(ConnectionPropertiesUtils.extractConnectionPropertiesFromAgent(agent));
    }
}
