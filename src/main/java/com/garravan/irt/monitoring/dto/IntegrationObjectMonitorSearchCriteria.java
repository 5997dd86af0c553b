/*
 * Search criteria for integration object monitors, scoped to an organization and optionally
 * narrowed by a list of ids and an agent id. The static copy method builds a new instance from an
 * existing one, carrying over the organization id and both filters.
 */
package com.garravan.irt.monitoring.dto;

import com.garravan.irt.common.dto.criteria.AbstractEntitySearchCriteria;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
public class IntegrationObjectMonitorSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> ids;
    private String agentId;

    public IntegrationObjectMonitorSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * The new object gets the same ids list instance, so changing that list through either object
     * shows in both.
     */
    public static IntegrationObjectMonitorSearchCriteria copyIntegrationObjectMonitorSearchCriteria(IntegrationObjectMonitorSearchCriteria oldIntegrationObjectMonitorSearchCriteria) {
        IntegrationObjectMonitorSearchCriteria newIntegrationObjectMonitorSearchCriteria = new IntegrationObjectMonitorSearchCriteria(oldIntegrationObjectMonitorSearchCriteria.getOrganizationId());
        newIntegrationObjectMonitorSearchCriteria.setAgentId(oldIntegrationObjectMonitorSearchCriteria.getAgentId());
        newIntegrationObjectMonitorSearchCriteria.setIds(oldIntegrationObjectMonitorSearchCriteria.getIds());
        return newIntegrationObjectMonitorSearchCriteria;
    }

}
