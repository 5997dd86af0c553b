package com.garravan.irt.common.dto.synchronization;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The outcome of a change-tracking synchronization of an agent, kept in a Hazelcast map while it runs: per object type
 * (by its name) the objects it created, updated and deleted, and how the synchronization was asked to run.
 */
@Getter
@Setter
@ToString
public class CttSynchronizationResult implements Serializable {

    private String organizationId;
    private boolean rebuildLinksForcefully;
    private boolean synchronizeTrackedObjectsForcibly;
    private Map<String, CttSynchronizationResultItem> objectsInfo = new LinkedHashMap<>();
}
