package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TrackedObjectSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> trackedObjectIds;
    private String agentId;
    private List<TrackedObjectType> objectTypes;
    private List<RegistryType> registryTypes;
    private List<String> objectNames;
    private List<String> externalIds;
    private Boolean isLastObjects;
    private Boolean isDeleted;

    public TrackedObjectSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
