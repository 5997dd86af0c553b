package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;
import java.util.List;
import java.util.Set;

import lombok.Getter;

/**
 * A party, communication component, channel or integration flow of the Integration Directory, named by its key
 */
@Getter
public class IntegrationDirectoryObject extends ProObject {

    private final List<String> keyElements;

    public IntegrationDirectoryObject(String id, String versionId, TrackedObjectType objectType, Date lastChangeDate, String changeBy,
                                      String readObjectParameters, Set<String> linkedObjects, List<String> keyElements) {
        super(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects);
        this.keyElements = keyElements;
    }

    @Override
    public String getName() {
        return buildName(keyElements.toArray(new String[0]));
    }
}
