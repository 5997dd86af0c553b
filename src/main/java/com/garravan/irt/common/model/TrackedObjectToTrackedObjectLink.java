package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A link from a tracked object to one it uses (iFlow to script collection, iFlow to Partner Directory parameter ...).
 * Two links are the same when they join the same objects.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode(of = {"parentId", "childId"})
@ToString
public class TrackedObjectToTrackedObjectLink {

    private String parentId;
    private String childId;
    private TrackedObjectType parentObjectType;
    private TrackedObjectType childObjectType;
    private Date creationDate;

    public TrackedObjectToTrackedObjectLink(String parentId, String childId) {
        this.parentId = parentId;
        this.childId = childId;
    }
}
