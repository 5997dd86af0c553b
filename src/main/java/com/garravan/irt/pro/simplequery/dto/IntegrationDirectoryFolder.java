package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;
import java.util.Set;

import lombok.Getter;

/**
 * A folder of the Integration Directory; its name is the folder's own name, the parent is referred to by id
 */
@Getter
public class IntegrationDirectoryFolder extends ProObject {

    private final String name;
    private final String folderRefId;

    public IntegrationDirectoryFolder(String id, String versionId, TrackedObjectType objectType, Date lastChangeDate, String changeBy,
                                      String readObjectParameters, Set<String> linkedObjects, String name, String folderRefId) {
        super(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects);
        this.name = name;
        this.folderRefId = folderRefId;
    }
}
