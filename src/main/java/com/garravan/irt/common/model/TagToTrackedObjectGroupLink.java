package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A tag given to a group of tracked objects (the versions of one object).
 */
@Getter
@Setter
@ToString
public class TagToTrackedObjectGroupLink {

    private String tagId;
    private String trackedObjectGroupId;
}
