/*
 * Holds one routing entry's data on top of the common ProObject fields: sender party and
 * component, interface name and namespace, receiver party and component, and a set of linked
 * repository objects to synchronize. The constructor passes the seven shared values to ProObject
 * and stores the rest as given. getName feeds the six routing strings to the inherited buildName,
 * and every field can be replaced later through its setter, which changes what getName returns
 * next.
 */
package com.garravan.irt.pro.simplequery.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ReceiverDeterminationObject extends ProObject {

    private String senderParty;
    private String senderComponent;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverComponent;
    /**
     * Kept by reference: the constructor and setter store the caller's set without copying it, and
     * the getter returns that same set, so changes made through either side are shared.
     */
    private Set<ESRepositoryObject> linkedObjectsToSynchronize;

    public ReceiverDeterminationObject(
        String id,
        String versionId,
        TrackedObjectType objectType,
        Date lastChangeDate,
        String changeBy,
        String readObjectParameters,
        Set<String> linkedObjects,
        String senderParty,
        String senderComponent,
        String interfaceName,
        String interfaceNamespace,
        String receiverParty,
        String receiverComponent,
        Set<ESRepositoryObject> linkedObjectsToSynchronize
    ) {
        // Only the seven common values go to ProObject; the routing fields below are owned by this
        // class.
        super(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects);
        this.senderParty = senderParty;
        this.senderComponent = senderComponent;
        this.interfaceName = interfaceName;
        this.interfaceNamespace = interfaceNamespace;
        this.receiverParty = receiverParty;
        this.receiverComponent = receiverComponent;
        this.linkedObjectsToSynchronize = linkedObjectsToSynchronize;
    }

    @Override
    public String getName() {
        // A blank or null sender party, receiver party or receiver component becomes an empty
        // string, while sender component, interface name and namespace pass through unchanged,
        // null included. The argument order fixes the order of the parts handed to buildName.
        return buildName(
            StringUtils.defaultIfBlank(senderParty, ""),
            senderComponent,
            interfaceName,
            interfaceNamespace,
            StringUtils.defaultIfBlank(receiverParty, ""),
            StringUtils.defaultIfBlank(receiverComponent, "")
        );
    }

    public String getSenderParty() {
        return senderParty;
    }

    public String getSenderComponent() {
        return senderComponent;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getInterfaceNamespace() {
        return interfaceNamespace;
    }

    public String getReceiverParty() {
        return receiverParty;
    }

    public String getReceiverComponent() {
        return receiverComponent;
    }

    /**
     * Overrides the ProObject accessor so callers get the set held here, which is null if null was
     * passed in.
     */
    @Override
    public Set<ESRepositoryObject> getLinkedObjectsToSynchronize() {
        return linkedObjectsToSynchronize;
    }

    public void setSenderParty(final String senderParty) {
        this.senderParty = senderParty;
    }

    public void setSenderComponent(final String senderComponent) {
        this.senderComponent = senderComponent;
    }

    public void setInterfaceName(final String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceNamespace(final String interfaceNamespace) {
        this.interfaceNamespace = interfaceNamespace;
    }

    public void setReceiverParty(final String receiverParty) {
        this.receiverParty = receiverParty;
    }

    public void setReceiverComponent(final String receiverComponent) {
        this.receiverComponent = receiverComponent;
    }

    public void setLinkedObjectsToSynchronize(final Set<ESRepositoryObject> linkedObjectsToSynchronize) {
        this.linkedObjectsToSynchronize = linkedObjectsToSynchronize;
    }
}
