package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class IntegrationObjectSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> integrationObjectIds;
    private String agentId;
    private IntegrationObjectType objectType;
    private String technicalName;
    private Boolean deleted;
    private boolean initObjectData;
    private boolean initTestConfiguration;

    public IntegrationObjectSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
