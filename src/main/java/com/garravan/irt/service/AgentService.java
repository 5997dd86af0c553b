package com.garravan.irt.service;

import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.daowrapper.AgentDao;

import org.springframework.stereotype.Service;

@Service
public class AgentService implements AgentServiceFacade {

    private final AgentDao agentDao;

    public AgentService(AgentDao agentDao) {
        this.agentDao = agentDao;
    }

    @Override
    public Agent getById(String agentId, String organizationId, boolean batchMode) {
        return agentDao.getByIdAndOrganizationId(agentId, organizationId, batchMode);
    }
}
