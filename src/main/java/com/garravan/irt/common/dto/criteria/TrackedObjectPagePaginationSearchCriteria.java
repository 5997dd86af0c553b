package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Selects one page of tracked objects: {@code countOfObjectsOnPage} objects after the first {@code countOfSkippedObjects}.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class TrackedObjectPagePaginationSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> agentIds;
    private List<TrackedObjectType> trackedObjectTypes;
    private Boolean isLastObjects;
    private Boolean isDeleted;
    private int countOfObjectsOnPage;
    private int countOfSkippedObjects;

    @Builder
    private TrackedObjectPagePaginationSearchCriteria(
        String organizationId,
        List<String> agentIds,
        List<TrackedObjectType> trackedObjectTypes,
        Boolean isLastObjects,
        Boolean isDeleted,
        int countOfObjectsOnPage,
        int countOfSkippedObjects
    ) {
        super(organizationId);
        this.agentIds = agentIds;
        this.trackedObjectTypes = trackedObjectTypes;
        this.isLastObjects = isLastObjects;
        this.isDeleted = isDeleted;
        this.countOfObjectsOnPage = countOfObjectsOnPage;
        this.countOfSkippedObjects = countOfSkippedObjects;
    }

    public static TrackedObjectPagePaginationSearchCriteriaBuilder builder(String organizationId) {
        return new TrackedObjectPagePaginationSearchCriteriaBuilder().organizationId(organizationId);
    }
}
