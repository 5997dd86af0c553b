package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * An object of the PI Enterprise Services Repository that another one links to (e.g. the data type of a message type);
 * empty (no name) when the link is skipped.
 */
@Getter
@Builder
@ToString
public class ESRObject {

    private final String typeString;
    private final String piTypeString;
    private final TrackedObjectType trackedObjectType;
    private final String name;
    private final String namespace;
    private final String softwareComponentVersionId;
}
