package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the types of namespace urn:com.sap.aii.mdt.api.data and the elements of their values
 */
@XmlRegistry
public class ObjectFactory {

    private static final String NAMESPACE = "urn:com.sap.aii.mdt.api.data";

    public ArrayOfAuditLogEntryData createArrayOfAuditLogEntryData() {
        return new ArrayOfAuditLogEntryData();
    }

    public ArrayOfMessageInterface createArrayOfMessageInterface() {
        return new ArrayOfMessageInterface();
    }

    public ArrayOfMessageParty createArrayOfMessageParty() {
        return new ArrayOfMessageParty();
    }

    public AuditLogEntryData createAuditLogEntryData() {
        return new AuditLogEntryData();
    }

    public BooleanAttribute createBooleanAttribute() {
        return new BooleanAttribute();
    }

    public DurationAttribute createDurationAttribute() {
        return new DurationAttribute();
    }

    public MessageInterface createMessageInterface() {
        return new MessageInterface();
    }

    public MessageParty createMessageParty() {
        return new MessageParty();
    }

    public WrapperAttribute createWrapperAttribute() {
        return new WrapperAttribute();
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "name")
    public JAXBElement<String> createName(String value) {
        return element("name", String.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "namespace")
    public JAXBElement<String> createNamespace(String value) {
        return element("namespace", String.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "senderParty")
    public JAXBElement<String> createSenderParty(String value) {
        return element("senderParty", String.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "senderComponent")
    public JAXBElement<String> createSenderComponent(String value) {
        return element("senderComponent", String.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "receiverParty")
    public JAXBElement<String> createReceiverParty(String value) {
        return element("receiverParty", String.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "receiverComponent")
    public JAXBElement<String> createReceiverComponent(String value) {
        return element("receiverComponent", String.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "value")
    public JAXBElement<Boolean> createValue(Boolean value) {
        return element("value", Boolean.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "duration")
    public JAXBElement<Long> createDuration(Long value) {
        return element("duration", Long.class, value);
    }

    private static <T> JAXBElement<T> element(String name, Class<T> type, T value) {
        return new JAXBElement<>(new QName(NAMESPACE, name), type, null, value);
    }
}
