/*
 * An abstract ProObject base that passes a swcId to the eight-argument ProObject constructor and
 * offers a static name helper.
 */
package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;
import java.util.Set;

public abstract class TransportObject extends ProObject {

    /**
     * Joins the id and the direction with a pipe: ("T42", true) gives "T42|Import" and ("T42",
     * false) gives "T42|Export". A null id is formatted as the text null.
     */
    public static String buildTransportObjectName(String transportId, boolean importMode) {
        return String.format("%s|%s", transportId, importMode ? "Import" : "Export");
    }

    public TransportObject(
        String id,
        String versionId,
        String swcId,
        TrackedObjectType objectType,
        Date lastChangeDate,
        String changeBy,
        String readObjectParameters,
        Set<String> linkedObjects
    ) {
        super(id, versionId, swcId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects);
    }
}
