package com.garravan.irt.common.model.devops;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The name an object has on one landscape item. The entries of one object along a landscape share a correlation id
 * (one of them is the source object's), along a composite landscape a global correlation id.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TrackedObjectNameMapping extends AbstractEntity {

    private String organizationId;
    private String landscapeItemId;
    private TrackedObjectType objectType;
    private String objectName;
    private String trackedObjectGroupId;
    private String correlationId;
    private String globalCorrelationId;
    private boolean source;
    private boolean relatedObjectDeleted;
}
