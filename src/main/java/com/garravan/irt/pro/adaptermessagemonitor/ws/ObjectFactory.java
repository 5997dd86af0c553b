package com.garravan.irt.pro.adaptermessagemonitor.ws;

import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageParty;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * Creates the types of namespace urn:com.sap.aii.mdt.server.adapterframework.ws and the elements of the messages
 * and action results
 */
@XmlRegistry
public class ObjectFactory {

    private static final String NAMESPACE = "urn:com.sap.aii.mdt.server.adapterframework.ws";

    public AdapterFrameworkData createAdapterFrameworkData() {
        return new AdapterFrameworkData();
    }

    public AdapterFilter createAdapterFilter() {
        return new AdapterFilter();
    }

    public AdminActionResult createAdminActionResult() {
        return new AdminActionResult();
    }

    public ArrayOfAdapterFrameworkData createArrayOfAdapterFrameworkData() {
        return new ArrayOfAdapterFrameworkData();
    }

    public ArrayOfAdminActionResult createArrayOfAdminActionResult() {
        return new ArrayOfAdminActionResult();
    }

    public ArrayOfAttributeMetadata createArrayOfAttributeMetadata() {
        return new ArrayOfAttributeMetadata();
    }

    public ArrayOfBusinessAttribute createArrayOfBusinessAttribute() {
        return new ArrayOfBusinessAttribute();
    }

    public ArrayOfIntegrationFlow createArrayOfIntegrationFlow() {
        return new ArrayOfIntegrationFlow();
    }

    public ArrayOfStatusDetail createArrayOfStatusDetail() {
        return new ArrayOfStatusDetail();
    }

    public AttributeMetadata createAttributeMetadata() {
        return new AttributeMetadata();
    }

    public BusinessAttribute createBusinessAttribute() {
        return new BusinessAttribute();
    }

    public IntegrationFlow createIntegrationFlow() {
        return new IntegrationFlow();
    }

    public Locale createLocale() {
        return new Locale();
    }

    public OperationFailedException createOperationFailedException() {
        return new OperationFailedException();
    }

    public StatusDetail createStatusDetail() {
        return new StatusDetail();
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "resultCode", scope = AdminActionResult.class)
    public JAXBElement<String> createAdminActionResultResultCode(String value) {
        return element("resultCode", String.class, AdminActionResult.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "resultText", scope = AdminActionResult.class)
    public JAXBElement<String> createAdminActionResultResultText(String value) {
        return element("resultText", String.class, AdminActionResult.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "direction", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataDirection(String value) {
        return element("direction", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "endTime", scope = AdapterFrameworkData.class)
    public JAXBElement<XMLGregorianCalendar> createAdapterFrameworkDataEndTime(XMLGregorianCalendar value) {
        return element("endTime", XMLGregorianCalendar.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "interface", scope = AdapterFrameworkData.class)
    public JAXBElement<MessageInterface> createAdapterFrameworkDataInterface(MessageInterface value) {
        return element("interface", MessageInterface.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "messageID", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataMessageID(String value) {
        return element("messageID", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "messageKey", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataMessageKey(String value) {
        return element("messageKey", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "parentID", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataParentID(String value) {
        return element("parentID", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "qualityOfService", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataQualityOfService(String value) {
        return element("qualityOfService", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "receiverInterface", scope = AdapterFrameworkData.class)
    public JAXBElement<MessageInterface> createAdapterFrameworkDataReceiverInterface(MessageInterface value) {
        return element("receiverInterface", MessageInterface.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "receiverName", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataReceiverName(String value) {
        return element("receiverName", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "receiverParty", scope = AdapterFrameworkData.class)
    public JAXBElement<MessageParty> createAdapterFrameworkDataReceiverParty(MessageParty value) {
        return element("receiverParty", MessageParty.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "referenceID", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataReferenceID(String value) {
        return element("referenceID", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "scenarioIdentifier", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataScenarioIdentifier(String value) {
        return element("scenarioIdentifier", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "senderInterface", scope = AdapterFrameworkData.class)
    public JAXBElement<MessageInterface> createAdapterFrameworkDataSenderInterface(MessageInterface value) {
        return element("senderInterface", MessageInterface.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "senderName", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataSenderName(String value) {
        return element("senderName", String.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "senderParty", scope = AdapterFrameworkData.class)
    public JAXBElement<MessageParty> createAdapterFrameworkDataSenderParty(MessageParty value) {
        return element("senderParty", MessageParty.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "startTime", scope = AdapterFrameworkData.class)
    public JAXBElement<XMLGregorianCalendar> createAdapterFrameworkDataStartTime(XMLGregorianCalendar value) {
        return element("startTime", XMLGregorianCalendar.class, AdapterFrameworkData.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "status", scope = AdapterFrameworkData.class)
    public JAXBElement<String> createAdapterFrameworkDataStatus(String value) {
        return element("status", String.class, AdapterFrameworkData.class, value);
    }

    private static <T> JAXBElement<T> element(String name, Class<T> type, Class<?> scope, T value) {
        return new JAXBElement<>(new QName(NAMESPACE, name), type, scope, value);
    }
}
