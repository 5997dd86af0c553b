package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.filter.IntegrationObjectFilter;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class IntegrationObjectService implements IntegrationObjectServiceFacade {

    private final IntegrationObjectDao integrationObjectDao;
    private final AgentDao agentDao;

    public IntegrationObjectService(IntegrationObjectDao integrationObjectDao, AgentDao agentDao) {
        this.integrationObjectDao = integrationObjectDao;
        this.agentDao = agentDao;
    }

    /**
     * @return the object with its CPI or PI/PO data
     * @throws ApplicationException if the organization has no object with this id
     */
    @Override
    public IntegrationObject getIntegrationObjectById(String integrationObjectId, String organizationId, boolean batchMode) {
        IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(organizationId);
        criteria.setIntegrationObjectIds(Collections.singletonList(integrationObjectId));
        criteria.setInitObjectData(true);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(criteria, batchMode);
        if (integrationObjects.isEmpty()) {
            throw new ApplicationException(String.format("Integration object %s is not found", integrationObjectId));
        }
        return integrationObjects.get(0);
    }

    /**
     * @return the one object meeting the criteria, null for none when nullIfNotFound
     * @throws ApplicationException if several objects meet them, or none and not nullIfNotFound
     */
    public IntegrationObject getSingleObjectByCriteria(IntegrationObjectSearchCriteria criteria, boolean nullIfNotFound, boolean batchMode) {
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(criteria, batchMode);
        if (integrationObjects.size() > 1 || (integrationObjects.isEmpty() && !nullIfNotFound)) {
            throw new ApplicationException(String.format("%d integration objects found instead of one by %s", integrationObjects.size(), criteria));
        }
        return integrationObjects.isEmpty() ? null : integrationObjects.get(0);
    }

    @Override
    public IntegrationObject getIntegrationObjectWithRelatedObjects(String integrationObjectId, String organizationId) {
        return getIntegrationObjectById(integrationObjectId, organizationId, false);
    }

    @Override
    public List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria integrationObjectSearchCriteria, boolean batchMode) {
        return integrationObjectDao.searchByCriteria(integrationObjectSearchCriteria, batchMode);
    }

    /**
     * @return the objects of the filter's agent and types with their data and agent system id, one page of them
     * (all when the page size is 0)
     */
    @Override
    public IntegrationObjectsPage getIntegrationObjectsByFilter(IntegrationObjectFilter filter) {
        IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(filter.getOrganizationId());
        criteria.setAgentId(filter.getAgentId());
        criteria.setDeleted(filter.getDeleted());
        criteria.setInitObjectData(true);
        Agent agent = agentDao.getByIdAndOrganizationId(filter.getAgentId(), filter.getOrganizationId());
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(criteria, false).stream()
            .filter(integrationObject -> filter.getObjectTypes() == null || filter.getObjectTypes().contains(integrationObject.getObjectType()))
            .skip(filter.getCountOfSkippedObjects())
            .limit(filter.getCountOfObjectsOnPage() > 0 ? filter.getCountOfObjectsOnPage() : Long.MAX_VALUE)
            .collect(Collectors.toList());
        integrationObjects.forEach(integrationObject -> integrationObject.setAgentSystemId(agent != null ? agent.getSystemId() : null));
        return new IntegrationObjectsPage(integrationObjects);
    }
}
