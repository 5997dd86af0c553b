package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * What the synchronization of one object did: the id of the version it stored (or found, or marked deleted), the id
 * of the version it replaced, and how long the payload took to download and how big it was.
 */
@Getter
@AllArgsConstructor
@ToString
public class CttObjectSynchronizationResult implements Serializable {

    private final String objectId;
    private final String previousVersionObjectId;
    private final String objectName;
    private final TrackedObjectType objectType;
    private final String groupId;
    private final boolean created;
    private final boolean notChanged;
    private final boolean deleted;
    private final long downloadTime;
    private final long payloadSize;

    public CttObjectSynchronizationResult(String objectId, String previousVersionObjectId, String objectName, TrackedObjectType objectType,
                                          String groupId, boolean created, boolean notChanged, long downloadTime, long payloadSize) {
        this(objectId, previousVersionObjectId, objectName, objectType, groupId, created, notChanged, false, downloadTime, payloadSize);
    }

    public CttObjectSynchronizationResult(String objectId, String previousVersionObjectId, String objectName, TrackedObjectType objectType,
                                          String groupId, boolean created, boolean notChanged, boolean deleted) {
        this(objectId, previousVersionObjectId, objectName, objectType, groupId, created, notChanged, deleted, 0L, 0L);
    }
}
