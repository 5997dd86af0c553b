// Stand-in for the key of a PI object (SAP XI business object model): object id, type and the key elements
// (names) that identify it.
package com.sap.aii.ib.bom.gen;

import com.sap.guid.GUID;

import java.io.Serializable;

public final class XiKey implements Serializable {

    private final GUID objectId;
    private final XiTypeId typeId;
    private final String[] keyElements;

    public XiKey(GUID objectId, XiTypeId typeId, String... keyElements) {
        this.objectId = objectId;
        this.typeId = typeId;
        this.keyElements = keyElements.clone();
    }

    public GUID getObjectId() {
        return objectId;
    }

    public XiTypeId getTypeId() {
        return typeId;
    }

    public String[] getKeyElements() {
        return keyElements.clone();
    }

    @Override
    public String toString() {
        return typeId + ":" + String.join("|", keyElements) + " (" + objectId.toHexString() + ")";
    }
}
