package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.Locale;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * One QName serves all three maxMessages factory methods below. Only the scope class passed
     * with it tells JAXB which enclosing request the element belongs to, so changing this name
     * changes the element in all three.
     */
    private final static QName _GetUserDefinedSearchMessagesMaxMessages_QNAME = new QName("urn:AdapterMessageMonitoringVi", "maxMessages");
    /**
     * Used only by createGetLogEntriesLocale, where the element is scoped to GetLogEntries.
     */
    private final static QName _GetLogEntriesLocale_QNAME = new QName("urn:AdapterMessageMonitoringVi", "locale");
    /**
     * These three names are global elements. Their factory methods pass a null scope, so these
     * elements can stand as document roots.
     */
    private final static QName _GetMessagesByIDs_QNAME = new QName("urn:AdapterMessageMonitoringVi", "getMessagesByIDs");
    private final static QName _CancelMessages_QNAME = new QName("urn:AdapterMessageMonitoringVi", "cancelMessages");
    private final static QName _FailEoioMessage_QNAME = new QName("urn:AdapterMessageMonitoringVi", "failEoioMessage");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetMessageBytesJavaLangStringBoolean }
     *
     */
    public GetMessageBytesJavaLangStringBoolean createGetMessageBytesJavaLangStringBoolean() {
        // Each create method returns a new, empty instance that shares nothing with earlier calls.
        // The factory keeps no per-instance state, so one factory can be reused for any number of
        // objects.
        return new GetMessageBytesJavaLangStringBoolean();
    }

    /**
     * Create an instance of {@link GetMessageBytesJavaLangStringBooleanResponse }
     *
     */
    public GetMessageBytesJavaLangStringBooleanResponse createGetMessageBytesJavaLangStringBooleanResponse() {
        return new GetMessageBytesJavaLangStringBooleanResponse();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchMessagesResponse }
     *
     */
    public GetUserDefinedSearchMessagesResponse createGetUserDefinedSearchMessagesResponse() {
        return new GetUserDefinedSearchMessagesResponse();
    }

    /**
     * Create an instance of {@link GetPredecessorMessageId }
     *
     */
    public GetPredecessorMessageId createGetPredecessorMessageId() {
        return new GetPredecessorMessageId();
    }

    /**
     * Create an instance of {@link GetStatusDetailsResponse }
     *
     */
    public GetStatusDetailsResponse createGetStatusDetailsResponse() {
        return new GetStatusDetailsResponse();
    }

    /**
     * Create an instance of {@link FailEoioMessageResponse }
     *
     */
    public FailEoioMessageResponse createFailEoioMessageResponse() {
        return new FailEoioMessageResponse();
    }

    /**
     * Create an instance of {@link GetMessagesByKeys }
     *
     */
    public GetMessagesByKeys createGetMessagesByKeys() {
        return new GetMessagesByKeys();
    }

    /**
     * Create an instance of {@link GetLogEntriesResponse }
     *
     */
    public GetLogEntriesResponse createGetLogEntriesResponse() {
        return new GetLogEntriesResponse();
    }

    /**
     * Create an instance of {@link GetLoggedMessageBytesResponse }
     *
     */
    public GetLoggedMessageBytesResponse createGetLoggedMessageBytesResponse() {
        return new GetLoggedMessageBytesResponse();
    }

    /**
     * Create an instance of {@link GetParties }
     *
     */
    public GetParties createGetParties() {
        return new GetParties();
    }

    /**
     * Create an instance of {@link GetMessageList }
     *
     */
    public GetMessageList createGetMessageList() {
        return new GetMessageList();
    }

    /**
     * Create an instance of {@link GetErrorCodes }
     *
     */
    public GetErrorCodes createGetErrorCodes() {
        return new GetErrorCodes();
    }

    /**
     * Create an instance of {@link GetErrorCodesResponse }
     *
     */
    public GetErrorCodesResponse createGetErrorCodesResponse() {
        return new GetErrorCodesResponse();
    }

    /**
     * Create an instance of {@link GetPredecessorMessageIdResponse }
     *
     */
    public GetPredecessorMessageIdResponse createGetPredecessorMessageIdResponse() {
        return new GetPredecessorMessageIdResponse();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchExtractorsResponse }
     *
     */
    public GetUserDefinedSearchExtractorsResponse createGetUserDefinedSearchExtractorsResponse() {
        return new GetUserDefinedSearchExtractorsResponse();
    }

    /**
     * Create an instance of {@link GetStatusDetails }
     *
     */
    public GetStatusDetails createGetStatusDetails() {
        return new GetStatusDetails();
    }

    /**
     * Create an instance of {@link GetMessagesByKeysResponse }
     *
     */
    public GetMessagesByKeysResponse createGetMessagesByKeysResponse() {
        return new GetMessagesByKeysResponse();
    }

    /**
     * Create an instance of {@link GetConnectionsResponse }
     *
     */
    public GetConnectionsResponse createGetConnectionsResponse() {
        return new GetConnectionsResponse();
    }

    /**
     * Create an instance of {@link GetServicesResponse }
     *
     */
    public GetServicesResponse createGetServicesResponse() {
        return new GetServicesResponse();
    }

    /**
     * Create an instance of {@link CancelMessagesResponse }
     *
     */
    public CancelMessagesResponse createCancelMessagesResponse() {
        return new CancelMessagesResponse();
    }

    /**
     * Create an instance of {@link GetServices }
     *
     */
    public GetServices createGetServices() {
        return new GetServices();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchMessages }
     *
     */
    public GetUserDefinedSearchMessages createGetUserDefinedSearchMessages() {
        return new GetUserDefinedSearchMessages();
    }

    /**
     * Create an instance of {@link GetMessageBytesJavaLangStringIntBooleanResponse }
     *
     */
    public GetMessageBytesJavaLangStringIntBooleanResponse createGetMessageBytesJavaLangStringIntBooleanResponse() {
        return new GetMessageBytesJavaLangStringIntBooleanResponse();
    }

    /**
     * Create an instance of {@link FailEoioMessage }
     *
     */
    public FailEoioMessage createFailEoioMessage() {
        return new FailEoioMessage();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchFiltersResponse }
     *
     */
    public GetUserDefinedSearchFiltersResponse createGetUserDefinedSearchFiltersResponse() {
        return new GetUserDefinedSearchFiltersResponse();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchExtractors }
     *
     */
    public GetUserDefinedSearchExtractors createGetUserDefinedSearchExtractors() {
        return new GetUserDefinedSearchExtractors();
    }

    /**
     * Create an instance of {@link GetInterfaces }
     *
     */
    public GetInterfaces createGetInterfaces() {
        return new GetInterfaces();
    }

    /**
     * Create an instance of {@link GetInterfacesResponse }
     *
     */
    public GetInterfacesResponse createGetInterfacesResponse() {
        return new GetInterfacesResponse();
    }

    /**
     * Create an instance of {@link GetMessageBytesJavaLangStringIntBoolean }
     *
     */
    public GetMessageBytesJavaLangStringIntBoolean createGetMessageBytesJavaLangStringIntBoolean() {
        return new GetMessageBytesJavaLangStringIntBoolean();
    }

    /**
     * Create an instance of {@link ResendMessagesResponse }
     *
     */
    public ResendMessagesResponse createResendMessagesResponse() {
        return new ResendMessagesResponse();
    }

    /**
     * Create an instance of {@link GetMessagesWithSuccessorsResponse }
     *
     */
    public GetMessagesWithSuccessorsResponse createGetMessagesWithSuccessorsResponse() {
        return new GetMessagesWithSuccessorsResponse();
    }

    /**
     * Create an instance of {@link ResendMessages }
     *
     */
    public ResendMessages createResendMessages() {
        return new ResendMessages();
    }

    /**
     * Create an instance of {@link GetMessagesByIDs }
     *
     */
    public GetMessagesByIDs createGetMessagesByIDs() {
        return new GetMessagesByIDs();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchAttributesResponse }
     *
     */
    public GetUserDefinedSearchAttributesResponse createGetUserDefinedSearchAttributesResponse() {
        return new GetUserDefinedSearchAttributesResponse();
    }

    /**
     * Create an instance of {@link GetAllAvailableStatusDetailsResponse }
     *
     */
    public GetAllAvailableStatusDetailsResponse createGetAllAvailableStatusDetailsResponse() {
        return new GetAllAvailableStatusDetailsResponse();
    }

    /**
     * Create an instance of {@link GetMessagesWithSuccessors }
     *
     */
    public GetMessagesWithSuccessors createGetMessagesWithSuccessors() {
        return new GetMessagesWithSuccessors();
    }

    /**
     * Create an instance of {@link GetPartiesResponse }
     *
     */
    public GetPartiesResponse createGetPartiesResponse() {
        return new GetPartiesResponse();
    }

    /**
     * Create an instance of {@link GetAllAvailableStatusDetails }
     *
     */
    public GetAllAvailableStatusDetails createGetAllAvailableStatusDetails() {
        return new GetAllAvailableStatusDetails();
    }

    /**
     * Create an instance of {@link GetIntegrationFlows }
     *
     */
    public GetIntegrationFlows createGetIntegrationFlows() {
        return new GetIntegrationFlows();
    }

    /**
     * Create an instance of {@link GetIntegrationFlowsResponse }
     *
     */
    public GetIntegrationFlowsResponse createGetIntegrationFlowsResponse() {
        return new GetIntegrationFlowsResponse();
    }

    /**
     * Create an instance of {@link GetMessageListResponse }
     *
     */
    public GetMessageListResponse createGetMessageListResponse() {
        return new GetMessageListResponse();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchAttributes }
     *
     */
    public GetUserDefinedSearchAttributes createGetUserDefinedSearchAttributes() {
        return new GetUserDefinedSearchAttributes();
    }

    /**
     * Create an instance of {@link CancelMessages }
     *
     */
    public CancelMessages createCancelMessages() {
        return new CancelMessages();
    }

    /**
     * Create an instance of {@link GetConnections }
     *
     */
    public GetConnections createGetConnections() {
        return new GetConnections();
    }

    /**
     * Create an instance of {@link GetUserDefinedSearchFilters }
     *
     */
    public GetUserDefinedSearchFilters createGetUserDefinedSearchFilters() {
        return new GetUserDefinedSearchFilters();
    }

    /**
     * Create an instance of {@link GetLogEntries }
     *
     */
    public GetLogEntries createGetLogEntries() {
        return new GetLogEntries();
    }

    /**
     * Create an instance of {@link GetLoggedMessageBytes }
     *
     */
    public GetLoggedMessageBytes createGetLoggedMessageBytes() {
        return new GetLoggedMessageBytes();
    }

    /**
     * Create an instance of {@link GetMessagesByIDsResponse }
     *
     */
    public GetMessagesByIDsResponse createGetMessagesByIDsResponse() {
        return new GetMessagesByIDsResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *
     */
    @XmlElementDecl(namespace = "urn:AdapterMessageMonitoringVi", name = "maxMessages", scope = GetUserDefinedSearchMessages.class)
    public JAXBElement<Integer> createGetUserDefinedSearchMessagesMaxMessages(Integer value) {
        // The scope argument limits this declaration to maxMessages inside
        // GetUserDefinedSearchMessages. A null value still yields an element, and
        // JAXBElement.isNil() then reports true.
        return new JAXBElement<Integer>(_GetUserDefinedSearchMessagesMaxMessages_QNAME, Integer.class, GetUserDefinedSearchMessages.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *
     */
    @XmlElementDecl(namespace = "urn:AdapterMessageMonitoringVi", name = "maxMessages", scope = GetMessageList.class)
    public JAXBElement<Integer> createGetMessageListMaxMessages(Integer value) {
        // Same QName as above, scoped to GetMessageList instead. The declared type is Integer, so
        // any value must fit in a 32-bit int.
        return new JAXBElement<Integer>(_GetUserDefinedSearchMessagesMaxMessages_QNAME, Integer.class, GetMessageList.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *
     */
    @XmlElementDecl(namespace = "urn:AdapterMessageMonitoringVi", name = "maxMessages", scope = GetMessagesByKeys.class)
    public JAXBElement<Integer> createGetMessagesByKeysMaxMessages(Integer value) {
        // Same QName again, scoped to GetMessagesByKeys. The scope is what tells apart these three
        // declarations that share one element name.
        return new JAXBElement<Integer>(_GetUserDefinedSearchMessagesMaxMessages_QNAME, Integer.class, GetMessagesByKeys.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Locale }{@code >}
     *
     */
    @XmlElementDecl(namespace = "urn:AdapterMessageMonitoringVi", name = "locale", scope = GetLogEntries.class)
    public JAXBElement<com.garravan.irt.pro.adaptermessagemonitor.ws.Locale> createGetLogEntriesLocale(com.garravan.irt.pro.adaptermessagemonitor.ws.Locale value) {
        // Locale is written fully qualified, matching the imported ws.Locale. It therefore binds
        // to that class and not to java.util.Locale.
        return new JAXBElement<com.garravan.irt.pro.adaptermessagemonitor.ws.Locale>(_GetLogEntriesLocale_QNAME, com.garravan.irt.pro.adaptermessagemonitor.ws.Locale.class, GetLogEntries.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetMessagesByIDs }{@code >}
     *
     */
    @XmlElementDecl(namespace = "urn:AdapterMessageMonitoringVi", name = "getMessagesByIDs")
    public JAXBElement<GetMessagesByIDs> createGetMessagesByIDs(GetMessagesByIDs value) {
        // A null scope makes this a global declaration, so a GetMessagesByIDs can be marshalled as
        // the root element getMessagesByIDs in the service namespace.
        return new JAXBElement<GetMessagesByIDs>(_GetMessagesByIDs_QNAME, GetMessagesByIDs.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CancelMessages }{@code >}
     *
     */
    @XmlElementDecl(namespace = "urn:AdapterMessageMonitoringVi", name = "cancelMessages")
    public JAXBElement<CancelMessages> createCancelMessages(CancelMessages value) {
        // Global like the one above: null scope, element name cancelMessages in the service
        // namespace.
        return new JAXBElement<CancelMessages>(_CancelMessages_QNAME, CancelMessages.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FailEoioMessage }{@code >}
     *
     */
    @XmlElementDecl(namespace = "urn:AdapterMessageMonitoringVi", name = "failEoioMessage")
    public JAXBElement<FailEoioMessage> createFailEoioMessage(FailEoioMessage value) {
        // Global as well: null scope, element name failEoioMessage in the service namespace.
        return new JAXBElement<FailEoioMessage>(_FailEoioMessage_QNAME, FailEoioMessage.class, null, value);
    }
}
