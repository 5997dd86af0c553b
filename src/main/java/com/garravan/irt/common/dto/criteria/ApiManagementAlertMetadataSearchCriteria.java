package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class ApiManagementAlertMetadataSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> alertIds;

    public ApiManagementAlertMetadataSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public static ApiManagementAlertMetadataSearchCriteria copyApiManagementAlertMetadataSearchCriteria(ApiManagementAlertMetadataSearchCriteria criteria) {
        ApiManagementAlertMetadataSearchCriteria copy = new ApiManagementAlertMetadataSearchCriteria(criteria.getOrganizationId());
        copy.setAlertIds(criteria.getAlertIds());
        return copy;
    }
}
