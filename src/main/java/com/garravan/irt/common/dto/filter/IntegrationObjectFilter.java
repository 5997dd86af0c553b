package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One page of an agent's integration objects.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class IntegrationObjectFilter extends AbstractFilter {

    private String agentId;
    private Boolean deleted;
    private List<IntegrationObjectType> objectTypes;

    public IntegrationObjectFilter(String organizationId, String agentId) {
        super(organizationId);
        this.agentId = agentId;
    }

    @Override
    public void wrapParams() {
        // no text parameters to match by parts
    }

    @Override
    public List<String> getPossibleColumnNames() {
        return COMMON_POSSIBLE_COLUMN_NAMES;
    }
}
