package com.garravan.irt.devops.transport.diff;

import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Collections;
import java.util.List;

/**
 * How the diff engine tells apart the repeated elements of an object type's payload: the ifl:property elements of
 * iFlows by their key, BPMN elements and value mapping groups by their id
 */
public final class CollectionItemIdentificationRulesFactory {

    private static final CollectionItemIdentificationRule PROPERTY_BY_KEY =
        new CollectionItemIdentificationRule("*[local-name()='property']", "*[local-name()='key']");
    private static final CollectionItemIdentificationRule ELEMENT_BY_ID = new CollectionItemIdentificationRule("*[@id]", "@id");

    private CollectionItemIdentificationRulesFactory() {
    }

    public static List<CollectionItemIdentificationRule> createForType(TrackedObjectType objectType) {
        if (objectType == null) {
            return Collections.emptyList();
        }
        switch (objectType) {
            case CPI_IFLOW:
                return List.of(PROPERTY_BY_KEY, ELEMENT_BY_ID);
            case VALUE_MAPPING:
                return List.of(ELEMENT_BY_ID);
            default:
                return Collections.emptyList();
        }
    }
}
