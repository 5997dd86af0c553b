package com.garravan.irt.common.model.ctt;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A version of an object that a user changed through the application (e.g. a Partner Directory parameter), kept until
 * the synchronization tracks that version and names the user as its author.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ObjectVersionChangedByGarravan {

    private String organizationId;
    private String agentId;
    private TrackedObjectType objectType;
    private String objectName;
    private Date lastChangeDate;
    private String changedByGarravanUser;
}
