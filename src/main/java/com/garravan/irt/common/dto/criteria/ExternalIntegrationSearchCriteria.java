package com.garravan.irt.common.dto.criteria;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class ExternalIntegrationSearchCriteria extends AbstractEntitySearchCriteria {

    private String name;

    public ExternalIntegrationSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
