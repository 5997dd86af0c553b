package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;
import java.util.Set;

import lombok.Getter;

/**
 * An object of the Enterprise Services Repository, named name|namespace|software component id
 */
@Getter
public class ESRepositoryObject extends ProObject {

    private final String objectName;
    private final String namespace;

    public ESRepositoryObject(String id, String versionId, String swcId, TrackedObjectType objectType, Date lastChangeDate, String changeBy,
                              String readObjectParameters, Set<String> linkedObjects, String objectName, String namespace) {
        super(id, versionId, swcId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects);
        this.objectName = objectName;
        this.namespace = namespace;
    }

    @Override
    public String getName() {
        return buildName(objectName, namespace, getSwcId());
    }
}
