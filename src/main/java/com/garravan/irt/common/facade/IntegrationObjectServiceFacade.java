package com.garravan.irt.common.facade;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.filter.IntegrationObjectFilter;
import com.garravan.irt.common.model.IntegrationObject;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Integration objects (CPI iFlows and chains, PI/PO objects) with their data, for the DevOps parts.
 */
public interface IntegrationObjectServiceFacade {

    IntegrationObject getIntegrationObjectById(String integrationObjectId, String organizationId, boolean batchMode);

    IntegrationObject getIntegrationObjectWithRelatedObjects(String integrationObjectId, String organizationId);

    List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria integrationObjectSearchCriteria, boolean batchMode);

    IntegrationObjectsPage getIntegrationObjectsByFilter(IntegrationObjectFilter integrationObjectFilter);

    @Getter
    @AllArgsConstructor
    class IntegrationObjectsPage {
        private final List<IntegrationObject> integrationObjects;
    }
}
