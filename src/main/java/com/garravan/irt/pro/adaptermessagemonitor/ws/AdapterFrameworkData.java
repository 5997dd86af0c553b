package com.garravan.irt.pro.adaptermessagemonitor.ws;

import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageParty;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * A message of the adapter engine as the message monitoring lists it
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterFrameworkData", propOrder = {
    "direction", "endTime", "_interface", "messageID", "messageKey", "parentID", "qualityOfService", "receiverInterface", "receiverName",
    "receiverParty", "referenceID", "scenarioIdentifier", "senderInterface", "senderName", "senderParty", "startTime", "status"
})
public class AdapterFrameworkData {

    private static final String NAMESPACE = "urn:com.sap.aii.mdt.server.adapterframework.ws";

    @XmlElementRef(name = "direction", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> direction;
    @XmlElementRef(name = "endTime", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<XMLGregorianCalendar> endTime;
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @XmlElementRef(name = "interface", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<MessageInterface> _interface;
    @XmlElementRef(name = "messageID", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> messageID;
    @XmlElementRef(name = "messageKey", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> messageKey;
    @XmlElementRef(name = "parentID", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> parentID;
    @XmlElementRef(name = "qualityOfService", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> qualityOfService;
    @XmlElementRef(name = "receiverInterface", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<MessageInterface> receiverInterface;
    @XmlElementRef(name = "receiverName", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> receiverName;
    @XmlElementRef(name = "receiverParty", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<MessageParty> receiverParty;
    @XmlElementRef(name = "referenceID", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> referenceID;
    @XmlElementRef(name = "scenarioIdentifier", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> scenarioIdentifier;
    @XmlElementRef(name = "senderInterface", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<MessageInterface> senderInterface;
    @XmlElementRef(name = "senderName", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> senderName;
    @XmlElementRef(name = "senderParty", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<MessageParty> senderParty;
    @XmlElementRef(name = "startTime", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<XMLGregorianCalendar> startTime;
    @XmlElementRef(name = "status", namespace = NAMESPACE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> status;

    public JAXBElement<MessageInterface> getInterface() {
        return _interface;
    }

    public void setInterface(JAXBElement<MessageInterface> value) {
        this._interface = value;
    }
}
