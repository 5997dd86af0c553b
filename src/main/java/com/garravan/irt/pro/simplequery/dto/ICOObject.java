package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;
import java.util.Set;

/**
 * An integrated configuration; the agreements and interface determinations share its message header
 */
public class ICOObject extends ReceiverDeterminationObject {

    public ICOObject(String id, String versionId, TrackedObjectType objectType, Date lastChangeDate, String changeBy, String readObjectParameters,
                     Set<String> linkedObjects, String senderParty, String senderComponent, String interfaceName, String interfaceNamespace,
                     String receiverParty, String receiverComponent, Set<ESRepositoryObject> linkedObjectsToSynchronize) {
        super(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects, senderParty, senderComponent, interfaceName,
            interfaceNamespace, receiverParty, receiverComponent, linkedObjectsToSynchronize);
    }
}
