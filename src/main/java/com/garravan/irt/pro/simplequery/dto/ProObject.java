package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * An object of the Integration Directory or the Enterprise Services Repository as the simple query lists it
 */
@Getter
public abstract class ProObject {

    private final String id;
    private final String versionId;
    private final String swcId;
    private final TrackedObjectType objectType;
    private final Date lastChangeDate;
    private final String changeBy;
    private final String readObjectParameters;
    private final Set<String> linkedObjects;

    protected ProObject(String id, String versionId, TrackedObjectType objectType, Date lastChangeDate, String changeBy,
                        String readObjectParameters, Set<String> linkedObjects) {
        this(id, versionId, null, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects);
    }

    protected ProObject(String id, String versionId, String swcId, TrackedObjectType objectType, Date lastChangeDate, String changeBy,
                        String readObjectParameters, Set<String> linkedObjects) {
        this.id = id;
        this.versionId = versionId;
        this.swcId = swcId;
        this.objectType = objectType;
        this.lastChangeDate = lastChangeDate;
        this.changeBy = changeBy;
        this.readObjectParameters = readObjectParameters;
        this.linkedObjects = linkedObjects;
    }

    /**
     * @return the name of the tracked object: its key parts joined by "|"
     */
    public abstract String getName();

    public ProObject getSelf() {
        return this;
    }

    /**
     * @return the repository objects this object uses, to be tracked along with it
     */
    public Set<ESRepositoryObject> getLinkedObjectsToSynchronize() {
        return Collections.emptySet();
    }

    protected static String buildName(String... nameParts) {
        return StringUtils.join(nameParts, "|");
    }
}
