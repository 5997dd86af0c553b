package com.garravan.irt.common.model.ctt;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An object of an agent's system that is tracked in more than one group of versions.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class TrackedObjectDuplicate {

    private String agentId;
    private TrackedObjectType objectType;
    private String name;
    private int countOfGroups;
}
