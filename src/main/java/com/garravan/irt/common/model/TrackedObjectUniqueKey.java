package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The group of tracked object versions that one object (by its unique key on an agent's system) belongs to.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TrackedObjectUniqueKey {

    private String organizationId;
    private String effectiveAgentId;
    private String trackedObjectUniqueKey;
    private String groupId;
}
