package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TrackedObjectNameMappingSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> trackedObjectGroupIds;
    private List<String> objectNames;
    private List<String> correlationIds;
    private List<String> globalCorrelationIds;

    /**
     * The organization id is final in the base class, so {@code toBuilder()} reads it through its getter.
     */
    @Builder(toBuilder = true)
    public TrackedObjectNameMappingSearchCriteria(
        @Builder.ObtainVia(method = "getOrganizationId") String organizationId,
        List<String> trackedObjectGroupIds,
        List<String> objectNames,
        List<String> correlationIds,
        List<String> globalCorrelationIds
    ) {
        super(organizationId);
        this.trackedObjectGroupIds = trackedObjectGroupIds;
        this.objectNames = objectNames;
        this.correlationIds = correlationIds;
        this.globalCorrelationIds = globalCorrelationIds;
    }
}
