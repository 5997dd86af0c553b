/*
 * Registers with JAXB each XML element name and bean type used for request and response documents
 * in one XML namespace, so that a JAXBContext built from this class or its package can turn those
 * documents into Java objects and back. No-argument factories return fresh, empty beans for
 * callers to fill. One-argument factories wrap a filled bean in a JAXBElement tagged with a fixed
 * qualified name, and the marshaller writes that name as the outer tag. The private QName
 * constants are the only state and are immutable, so one instance can serve concurrent callers.
 * The usual order is: create the bean, fill it, wrap it, then marshal.
 */
package com.garravan.integration.directory.dto;

import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.integration.directory.dto.global.LanguageCodeContextElements;
import com.garravan.integration.directory.dto.global.Text;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _IntegratedConfigurationCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationCheckRequest");
    /**
     * The OpenForEdit request and response form one exchange but wrap different types. The request
     * reuses the DeleteOpenForEditIn bean that the Delete request also carries, while the response
     * has its own OpenForEditOut type.
     */
    private static final QName _IntegratedConfigurationOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationOpenForEditRequest");
    private static final QName _IntegratedConfigurationOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationOpenForEditResponse");
    /**
     * The Create and Change requests for integrated configurations both wrap
     * IntegratedConfigurationCreateChangeIn. Only this local part, compared with the Change one
     * two lines below, tells the receiver which operation is meant.
     */
    private static final QName _IntegratedConfigurationCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationCreateRequest");
    private static final QName _IntegratedConfigurationReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationReadRequest");
    private static final QName _IntegratedConfigurationChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationChangeRequest");
    /**
     * Revert shares IntegratedConfigurationIdentifierCollection with the Check request. The two
     * payloads are built the same way and differ on the wire only by this tag name.
     */
    private static final QName _IntegratedConfigurationRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationRevertRequest");
    /**
     * This is the only element name in the factory that wraps ConfigurationObjectModifyOut. It has
     * no object-kind prefix, so it does not belong to any one of the groups below.
     */
    private static final QName _ConfigurationObjectModifyResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationObjectModifyResponse");
    private static final QName _IntegratedConfigurationReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationReadResponse");
    /**
     * LogMessageCollection is both an element name and a bean type name. The class therefore has
     * two createLogMessageCollection overloads, one with no argument and one taking the bean, and
     * Java chooses between them by argument count.
     */
    private static final QName _LogMessageCollection_QNAME = new QName("http://sap.com/xi/BASIS", "LogMessageCollection");
    /**
     * The query request and response use separate In and Out types. They do not share a payload
     * type the way Create and Change, or Check and Revert, do.
     */
    private static final QName _IntegratedConfigurationQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationQueryResponse");
    private static final QName _IntegratedConfigurationDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationDeleteRequest");
    private static final QName _IntegratedConfigurationQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfigurationQueryRequest");
    /**
     * The change-list group has eleven names. Six of its requests carry a bare string instead of a
     * bean, and their factory methods add a whitespace-collapsing adapter. ChangeListCreateRequest
     * instead wraps a RestrictedChangeListID bean.
     */
    private static final QName _ChangeListGetStateResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListGetStateResponse");
    private static final QName _ChangeListGetStateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListGetStateRequest");
    private static final QName _ChangeListGetCacheStateResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListGetCacheStateResponse");
    private static final QName _ChangeListCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListCreateRequest");
    private static final QName _ChangeListGetCacheStateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListGetCacheStateRequest");
    private static final QName _ChangeListCreateResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListCreateResponse");
    private static final QName _ChangeListCheckContentRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListCheckContentRequest");
    private static final QName _ChangeListRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListRevertRequest");
    private static final QName _ChangeListActivateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListActivateRequest");
    private static final QName _ChangeListGetObjectIdentifiersResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListGetObjectIdentifiersResponse");
    private static final QName _ChangeListGetObjectIdentifiersRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ChangeListGetObjectIdentifiersRequest");
    /**
     * The communication-channel group declares twelve names, where the other full groups have
     * eleven. The extra one is CreateFromTemplateRequest, which sits alongside the usual create,
     * change, read, query, check, revert, delete and open-for-edit names.
     */
    private static final QName _CommunicationChannelReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelReadResponse");
    private static final QName _CommunicationChannelOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelOpenForEditResponse");
    private static final QName _CommunicationChannelOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelOpenForEditRequest");
    private static final QName _CommunicationChannelDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelDeleteRequest");
    private static final QName _CommunicationChannelCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelCreateRequest");
    private static final QName _CommunicationChannelCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelCheckRequest");
    private static final QName _CommunicationChannelQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelQueryResponse");
    private static final QName _CommunicationChannelRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelRevertRequest");
    private static final QName _CommunicationChannelReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelReadRequest");
    private static final QName _CommunicationChannelQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelQueryRequest");
    /**
     * CreateFromTemplateRequest has its own payload type,
     * CommunicationChannelCreateFromTemplateIn. Unlike the Create and Change requests, it does not
     * reuse CommunicationChannelCreateChangeIn.
     */
    private static final QName _CommunicationChannelCreateFromTemplateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelCreateFromTemplateRequest");
    private static final QName _CommunicationChannelChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannelChangeRequest");
    /**
     * Communication-party names follow the standard eleven-name layout. Read, query and
     * open-for-edit each have a request and a response name. Create, change, check, revert and
     * delete have only a request name here.
     */
    private static final QName _CommunicationPartyReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyReadRequest");
    private static final QName _CommunicationPartyOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyOpenForEditResponse");
    private static final QName _CommunicationPartyQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyQueryResponse");
    private static final QName _CommunicationPartyCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyCreateRequest");
    private static final QName _CommunicationPartyChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyChangeRequest");
    private static final QName _CommunicationPartyReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyReadResponse");
    private static final QName _CommunicationPartyOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyOpenForEditRequest");
    private static final QName _CommunicationPartyCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyCheckRequest");
    private static final QName _CommunicationPartyRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyRevertRequest");
    private static final QName _CommunicationPartyDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyDeleteRequest");
    private static final QName _CommunicationPartyQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationPartyQueryRequest");
    /**
     * Business-component names appear in a different order from the party group but cover the same
     * eleven operations. JAXB matches names by value, so the order of these constants has no
     * effect on mapping.
     */
    private static final QName _BusinessComponentChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentChangeRequest");
    private static final QName _BusinessComponentQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentQueryResponse");
    private static final QName _BusinessComponentRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentRevertRequest");
    private static final QName _BusinessComponentQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentQueryRequest");
    private static final QName _BusinessComponentCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentCheckRequest");
    private static final QName _BusinessComponentDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentDeleteRequest");
    private static final QName _BusinessComponentOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentOpenForEditResponse");
    private static final QName _BusinessComponentCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentCreateRequest");
    private static final QName _BusinessComponentReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentReadRequest");
    private static final QName _BusinessComponentOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentOpenForEditRequest");
    private static final QName _BusinessComponentReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponentReadResponse");
    /**
     * Business-system names repeat the eleven-name layout. Their payload beans come from the
     * BusinessSystem factories that appear just before the matching element methods further down.
     */
    private static final QName _BusinessSystemReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemReadResponse");
    private static final QName _BusinessSystemOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemOpenForEditRequest");
    private static final QName _BusinessSystemRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemRevertRequest");
    private static final QName _BusinessSystemChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemChangeRequest");
    private static final QName _BusinessSystemOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemOpenForEditResponse");
    private static final QName _BusinessSystemDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemDeleteRequest");
    private static final QName _BusinessSystemReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemReadRequest");
    private static final QName _BusinessSystemCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemCheckRequest");
    private static final QName _BusinessSystemQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemQueryResponse");
    private static final QName _BusinessSystemCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemCreateRequest");
    private static final QName _BusinessSystemQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystemQueryRequest");
    /**
     * In every full group here, Check and Revert share the IdentifierCollection type, and Delete
     * and OpenForEdit share the DeleteOpenForEditIn type. The configuration-scenario names follow
     * the same pairing, which a new name added to any group would need to match.
     */
    private static final QName _ConfigurationScenarioReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioReadRequest");
    private static final QName _ConfigurationScenarioCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioCreateRequest");
    private static final QName _ConfigurationScenarioQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioQueryRequest");
    private static final QName _ConfigurationScenarioCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioCheckRequest");
    private static final QName _ConfigurationScenarioDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioDeleteRequest");
    private static final QName _ConfigurationScenarioOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioOpenForEditRequest");
    private static final QName _ConfigurationScenarioChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioChangeRequest");
    private static final QName _ConfigurationScenarioOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioOpenForEditResponse");
    private static final QName _ConfigurationScenarioRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioRevertRequest");
    private static final QName _ConfigurationScenarioQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioQueryResponse");
    private static final QName _ConfigurationScenarioReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenarioReadResponse");
    /**
     * These six names equal their bean class names and wrap the complete object type rather than a
     * request or response envelope. Each one therefore has a one-argument createX overload next to
     * the no-argument bean factory of the same name.
     */
    private static final QName _CommunicationChannel_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationChannel");
    private static final QName _IntegratedConfiguration_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfiguration");
    private static final QName _CommunicationParty_QNAME = new QName("http://sap.com/xi/BASIS", "CommunicationParty");
    private static final QName _BusinessComponent_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessComponent");
    private static final QName _BusinessSystem_QNAME = new QName("http://sap.com/xi/BASIS", "BusinessSystem");
    private static final QName _ConfigurationScenario_QNAME = new QName("http://sap.com/xi/BASIS", "ConfigurationScenario");
    /**
     * Sender-agreement names. Unlike the six object names above, there is no bare SenderAgreement
     * element, so this registry gives a SenderAgreement bean no top-level tag of its own.
     */
    private static final QName _SenderAgreementCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementCheckRequest");
    private static final QName _SenderAgreementDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementDeleteRequest");
    private static final QName _SenderAgreementQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementQueryResponse");
    private static final QName _SenderAgreementOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementOpenForEditRequest");
    private static final QName _SenderAgreementOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementOpenForEditResponse");
    private static final QName _SenderAgreementReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementReadResponse");
    private static final QName _SenderAgreementChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementChangeRequest");
    private static final QName _SenderAgreementCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementCreateRequest");
    private static final QName _SenderAgreementRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementRevertRequest");
    private static final QName _SenderAgreementQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementQueryRequest");
    private static final QName _SenderAgreementReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "SenderAgreementReadRequest");
    /**
     * Receiver-agreement names mirror the sender-agreement layout. There is no bare
     * ReceiverAgreement element name, so that bean reaches the wire only inside the request and
     * response types of this group.
     */
    private static final QName _ReceiverAgreementOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementOpenForEditResponse");
    private static final QName _ReceiverAgreementCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementCheckRequest");
    private static final QName _ReceiverAgreementOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementOpenForEditRequest");
    private static final QName _ReceiverAgreementRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementRevertRequest");
    private static final QName _ReceiverAgreementCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementCreateRequest");
    private static final QName _ReceiverAgreementReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementReadRequest");
    private static final QName _ReceiverAgreementQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementQueryRequest");
    private static final QName _ReceiverAgreementQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementQueryResponse");
    private static final QName _ReceiverAgreementChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementChangeRequest");
    private static final QName _ReceiverAgreementReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementReadResponse");
    private static final QName _ReceiverAgreementDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverAgreementDeleteRequest");
    /**
     * Only four names exist for the 750 variant: Change and Create requests, both wrapping
     * IntegratedConfiguration750CreateChangeIn, plus OpenForEdit and Read responses. No
     * 750-specific read, query, check, revert, delete or open-for-edit request name is declared in
     * this class.
     */
    private static final QName _IntegratedConfiguration750ChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfiguration750ChangeRequest");
    private static final QName _IntegratedConfiguration750OpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfiguration750OpenForEditResponse");
    private static final QName _IntegratedConfiguration750ReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfiguration750ReadResponse");
    private static final QName _IntegratedConfiguration750CreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "IntegratedConfiguration750CreateRequest");
    /**
     * Receiver-determination names use the standard eleven-name layout. Neither
     * ReceiverDetermination nor RestrictedReceiverDetermination has a bare element name of its own
     * here.
     */
    private static final QName _ReceiverDeterminationChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationChangeRequest");
    private static final QName _ReceiverDeterminationQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationQueryResponse");
    private static final QName _ReceiverDeterminationDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationDeleteRequest");
    private static final QName _ReceiverDeterminationRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationRevertRequest");
    private static final QName _ReceiverDeterminationReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationReadRequest");
    private static final QName _ReceiverDeterminationQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationQueryRequest");
    private static final QName _ReceiverDeterminationOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationOpenForEditRequest");
    private static final QName _ReceiverDeterminationCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationCheckRequest");
    private static final QName _ReceiverDeterminationOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationOpenForEditResponse");
    private static final QName _ReceiverDeterminationReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationReadResponse");
    private static final QName _ReceiverDeterminationCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "ReceiverDeterminationCreateRequest");
    /**
     * Interface-determination names close the constant block with the same eleven operations. As
     * in the other groups, the Read and Query requests each have a dedicated In type rather than
     * reusing the identifier collection.
     */
    private static final QName _InterfaceDeterminationDeleteRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationDeleteRequest");
    private static final QName _InterfaceDeterminationChangeRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationChangeRequest");
    private static final QName _InterfaceDeterminationReadResponse_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationReadResponse");
    private static final QName _InterfaceDeterminationReadRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationReadRequest");
    private static final QName _InterfaceDeterminationCheckRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationCheckRequest");
    private static final QName _InterfaceDeterminationOpenForEditResponse_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationOpenForEditResponse");
    private static final QName _InterfaceDeterminationOpenForEditRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationOpenForEditRequest");
    private static final QName _InterfaceDeterminationRevertRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationRevertRequest");
    private static final QName _InterfaceDeterminationQueryRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationQueryRequest");
    private static final QName _InterfaceDeterminationQueryResponse_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationQueryResponse");
    private static final QName _InterfaceDeterminationCreateRequest_QNAME = new QName("http://sap.com/xi/BASIS", "InterfaceDeterminationCreateRequest");

    /**
     * The class has no instance fields, so every instance behaves the same. The public no-argument
     * constructor allows both direct construction and reflective creation by frameworks.
     */
    public ObjectFactory() {
    }

    /**
     * Each no-argument factory in this class only calls the bean's own no-argument constructor and
     * returns the result, with no caching or defaults added. Two calls give two distinct objects,
     * and a field's starting value depends only on the bean class. The collection made here is the
     * payload for both the Check and the Revert request elements.
     */
    public IntegratedConfigurationIdentifierCollection createIntegratedConfigurationIdentifierCollection() {
        return new IntegratedConfigurationIdentifierCollection();
    }

    /**
     * The bean made here is the value that createIntegratedConfigurationOpenForEditResponse wraps.
     * No element name is declared for this type by itself.
     */
    public IntegratedConfigurationOpenForEditOut createIntegratedConfigurationOpenForEditOut() {
        return new IntegratedConfigurationOpenForEditOut();
    }

    /**
     * One bean type serves two operations. Passing it to
     * createIntegratedConfigurationOpenForEditRequest or to
     * createIntegratedConfigurationDeleteRequest is the only thing that decides which tag is
     * written.
     */
    public IntegratedConfigurationDeleteOpenForEditIn createIntegratedConfigurationDeleteOpenForEditIn() {
        return new IntegratedConfigurationDeleteOpenForEditIn();
    }

    /**
     * IntegratedConfigurationReadIn has a single wrapper,
     * createIntegratedConfigurationReadRequest. A filled instance of it is therefore sent only
     * under the read request name.
     */
    public IntegratedConfigurationReadIn createIntegratedConfigurationReadIn() {
        return new IntegratedConfigurationReadIn();
    }

    /**
     * The Create and Change request factories share this type. Wrapping the same filled bean with
     * the other method switches the operation without touching the payload.
     */
    public IntegratedConfigurationCreateChangeIn createIntegratedConfigurationCreateChangeIn() {
        return new IntegratedConfigurationCreateChangeIn();
    }

    /**
     * This no-argument overload returns a bare bean. The overload that takes a
     * LogMessageCollection returns a JAXBElement under the LogMessageCollection name, so the two
     * are not interchangeable where a JAXBElement is expected.
     */
    public LogMessageCollection createLogMessageCollection() {
        return new LogMessageCollection();
    }

    /**
     * ConfigurationObjectModifyOut is the value type of the unprefixed
     * ConfigurationObjectModifyResponse element. That element is the only one in this class that
     * uses this type.
     */
    public ConfigurationObjectModifyOut createConfigurationObjectModifyOut() {
        return new ConfigurationObjectModifyOut();
    }

    /**
     * This is the value type of the integrated-configuration read response. When such a response
     * is unmarshalled through the wrapper, the bean comes back from getValue().
     */
    public IntegratedConfigurationReadOut createIntegratedConfigurationReadOut() {
        return new IntegratedConfigurationReadOut();
    }

    /**
     * The query response and the query request use separate types. Both are created empty here,
     * and a filled query-out bean is wrapped by createIntegratedConfigurationQueryResponse.
     */
    public IntegratedConfigurationQueryOut createIntegratedConfigurationQueryOut() {
        return new IntegratedConfigurationQueryOut();
    }

    public IntegratedConfigurationQueryIn createIntegratedConfigurationQueryIn() {
        return new IntegratedConfigurationQueryIn();
    }

    /**
     * This returns a plain bean. The overload
     * createIntegratedConfiguration(IntegratedConfiguration) wraps such a bean under the element
     * name with the same text. Using the no-argument form where a JAXBElement is required does not
     * compile, which catches mix-ups between the two.
     */
    public IntegratedConfiguration createIntegratedConfiguration() {
        return new IntegratedConfiguration();
    }

    public InboundProcessing createInboundProcessing() {
        return new InboundProcessing();
    }

    /**
     * GenericTableRowTableCell, GenericTableRow and GenericPropertyTable each have their own
     * factory. Each is created empty and unconnected, so the caller must set up any nesting of
     * cells in rows and rows in tables.
     */
    public GenericTableRowTableCell createGenericTableRowTableCell() {
        return new GenericTableRowTableCell();
    }

    /**
     * The LogMessage-prefixed types all get plain factories. Of these, only LogMessageCollection
     * also has an element name, so the other log-message beans have no outer tag of their own
     * here.
     */
    public LogMessageCommunicationComponent createLogMessageCommunicationComponent() {
        return new LogMessageCommunicationComponent();
    }

    public LogMessageItem createLogMessageItem() {
        return new LogMessageItem();
    }

    /**
     * IntegratedConfigurationReceiverInterfaceRule and IntegratedConfigurationReceiverRule are
     * separate types with separate factories. Choosing one for the other is a type error the
     * compiler reports, not a silent mix-up.
     */
    public IntegratedConfigurationReceiverInterfaceRule createIntegratedConfigurationReceiverInterfaceRule() {
        return new IntegratedConfigurationReceiverInterfaceRule();
    }

    /**
     * ChangeListID and RestrictedChangeListID are distinct types. Only the restricted one is
     * wrapped by an element, ChangeListCreateRequest, so this type has no tag of its own in this
     * registry.
     */
    public ChangeListID createChangeListID() {
        return new ChangeListID();
    }

    /**
     * RestrictedGenericProperty and GenericProperty have separate factories in this class. An
     * instance of one is not accepted where the other type is declared unless the bean classes are
     * related by inheritance.
     */
    public RestrictedGenericProperty createRestrictedGenericProperty() {
        return new RestrictedGenericProperty();
    }

    public LogMessageChangeList createLogMessageChangeList() {
        return new LogMessageChangeList();
    }

    public IntegratedConfigurationReceiverRule createIntegratedConfigurationReceiverRule() {
        return new IntegratedConfigurationReceiverRule();
    }

    /**
     * MappingParameters, ChannelProperty and ReceiverDeterminationMapping are created empty like
     * every bean here. Any required fields must be set by the caller before marshalling, because
     * the factory does not fill them.
     */
    public MappingParameters createMappingParameters() {
        return new MappingParameters();
    }

    public ChannelProperty createChannelProperty() {
        return new ChannelProperty();
    }

    public ReceiverDeterminationMapping createReceiverDeterminationMapping() {
        return new ReceiverDeterminationMapping();
    }

    /**
     * ObjectAdministrativeData and RestrictedObjectAdministrativeData get separate factories.
     * Picking the right one depends on the declared field type of the containing bean, which this
     * class does not record.
     */
    public ObjectAdministrativeData createObjectAdministrativeData() {
        return new ObjectAdministrativeData();
    }

    public GenericTableRow createGenericTableRow() {
        return new GenericTableRow();
    }

    /**
     * AtomicConditionBlock, Condition and AtomicCondition are each created empty and
     * independently. A condition tree is put together by the caller, and the factory neither nests
     * nor validates the pieces.
     */
    public AtomicConditionBlock createAtomicConditionBlock() {
        return new AtomicConditionBlock();
    }

    public OutboundProcessing createOutboundProcessing() {
        return new OutboundProcessing();
    }

    /**
     * PrefixNamespaceMapping is created empty. Nothing in this factory links it to the namespace
     * used by the QName constants, which stays fixed whatever a mapping holds.
     */
    public PrefixNamespaceMapping createPrefixNamespaceMapping() {
        return new PrefixNamespaceMapping();
    }

    public LogMessageCommunicationParty createLogMessageCommunicationParty() {
        return new LogMessageCommunicationParty();
    }

    public GenericPropertyTable createGenericPropertyTable() {
        return new GenericPropertyTable();
    }

    public ReceiverInterfaces createReceiverInterfaces() {
        return new ReceiverInterfaces();
    }

    public LogMessageCommunicationChannel createLogMessageCommunicationChannel() {
        return new LogMessageCommunicationChannel();
    }

    public LogMessageMessageHeader createLogMessageMessageHeader() {
        return new LogMessageMessageHeader();
    }

    public LogMessageReceiverRule createLogMessageReceiverRule() {
        return new LogMessageReceiverRule();
    }

    /**
     * MessageHeaderID and HeaderMapping are plain factories with no element name in this registry.
     */
    public MessageHeaderID createMessageHeaderID() {
        return new MessageHeaderID();
    }

    public HeaderMapping createHeaderMapping() {
        return new HeaderMapping();
    }

    public LogMessageProcessComponent createLogMessageProcessComponent() {
        return new LogMessageProcessComponent();
    }

    /**
     * Extractor and CommunicationPartnerExtractor are separate types, each with its own factory,
     * and neither has an element name here.
     */
    public Extractor createExtractor() {
        return new Extractor();
    }

    public CommunicationPartnerExtractor createCommunicationPartnerExtractor() {
        return new CommunicationPartnerExtractor();
    }

    public Condition createCondition() {
        return new Condition();
    }

    /**
     * IntegerProperty is created empty. Whether its numeric field starts at zero or null depends
     * on the bean class, because the factory sets nothing.
     */
    public IntegerProperty createIntegerProperty() {
        return new IntegerProperty();
    }

    /**
     * CommunicationComponentID and CommunicationChannelID are created empty. These identifier
     * beans carry no tag of their own in this registry and must be set on a containing bean.
     */
    public CommunicationComponentID createCommunicationComponentID() {
        return new CommunicationComponentID();
    }

    public CommunicationChannelID createCommunicationChannelID() {
        return new CommunicationChannelID();
    }

    public Receivers createReceivers() {
        return new Receivers();
    }

    public AtomicCondition createAtomicCondition() {
        return new AtomicCondition();
    }

    public LogMessageValueMapping createLogMessageValueMapping() {
        return new LogMessageValueMapping();
    }

    /**
     * The Restricted-prefixed types are separate classes from their unprefixed counterparts, each
     * with its own factory. An unrestricted bean therefore cannot be passed where a restricted one
     * is declared unless the bean classes are related by inheritance.
     */
    public RestrictedIntegratedConfiguration createRestrictedIntegratedConfiguration() {
        return new RestrictedIntegratedConfiguration();
    }

    public RestrictedObjectAdministrativeData createRestrictedObjectAdministrativeData() {
        return new RestrictedObjectAdministrativeData();
    }

    /**
     * DesignObjectID is created empty and has no element name in this class.
     */
    public DesignObjectID createDesignObjectID() {
        return new DesignObjectID();
    }

    /**
     * LogMessage and GenericProperty are plain factories. LogMessage is a separate type from
     * LogMessageCollection, and only the collection can be wrapped as an outer element here.
     */
    public LogMessage createLogMessage() {
        return new LogMessage();
    }

    public GenericProperty createGenericProperty() {
        return new GenericProperty();
    }

    public LogMessageConfigurationScenario createLogMessageConfigurationScenario() {
        return new LogMessageConfigurationScenario();
    }

    /**
     * Every element factory below builds a JAXBElement from four arguments: the QName constant,
     * the declared value class, a null scope and the caller's value. A null scope makes
     * JAXBElement record the global scope, which marks these as top-level declarations. The
     * declared class lets the marshaller add xsi:type when a subclass instance is passed. If the
     * value itself is null, isNil() on the result returns true.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationCheckRequest")
    public JAXBElement<IntegratedConfigurationIdentifierCollection> createIntegratedConfigurationCheckRequest(IntegratedConfigurationIdentifierCollection value) {
        return new JAXBElement<IntegratedConfigurationIdentifierCollection>(_IntegratedConfigurationCheckRequest_QNAME, IntegratedConfigurationIdentifierCollection.class, null, value);
    }

    /**
     * This wraps the same bean type as createIntegratedConfigurationDeleteRequest. For example,
     * one DeleteOpenForEditIn instance passed here is written under the OpenForEditRequest tag,
     * while the same instance passed to the delete factory is written under the DeleteRequest tag.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationOpenForEditRequest")
    public JAXBElement<IntegratedConfigurationDeleteOpenForEditIn> createIntegratedConfigurationOpenForEditRequest(IntegratedConfigurationDeleteOpenForEditIn value) {
        return new JAXBElement<IntegratedConfigurationDeleteOpenForEditIn>(_IntegratedConfigurationOpenForEditRequest_QNAME, IntegratedConfigurationDeleteOpenForEditIn.class, null, value);
    }

    /**
     * The open-for-edit response has its own Out type. Reading a reply yields a JAXBElement whose
     * getValue() returns that bean and whose getName() matches the constant used here.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationOpenForEditResponse")
    public JAXBElement<IntegratedConfigurationOpenForEditOut> createIntegratedConfigurationOpenForEditResponse(IntegratedConfigurationOpenForEditOut value) {
        return new JAXBElement<IntegratedConfigurationOpenForEditOut>(_IntegratedConfigurationOpenForEditResponse_QNAME, IntegratedConfigurationOpenForEditOut.class, null, value);
    }

    /**
     * The create factory and createIntegratedConfigurationChangeRequest take the same parameter
     * type. The method chosen, not the bean contents, selects the operation name that is
     * marshalled.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationCreateRequest")
    public JAXBElement<IntegratedConfigurationCreateChangeIn> createIntegratedConfigurationCreateRequest(IntegratedConfigurationCreateChangeIn value) {
        return new JAXBElement<IntegratedConfigurationCreateChangeIn>(_IntegratedConfigurationCreateRequest_QNAME, IntegratedConfigurationCreateChangeIn.class, null, value);
    }

    /**
     * For a filled read-in bean, this returns an element whose name has the local part
     * IntegratedConfigurationReadRequest, whose declared type is IntegratedConfigurationReadIn and
     * whose value is that same bean. The marshaller writes it as that outer tag around the bean's
     * content.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationReadRequest")
    public JAXBElement<IntegratedConfigurationReadIn> createIntegratedConfigurationReadRequest(IntegratedConfigurationReadIn value) {
        return new JAXBElement<IntegratedConfigurationReadIn>(_IntegratedConfigurationReadRequest_QNAME, IntegratedConfigurationReadIn.class, null, value);
    }

    /**
     * This is the change counterpart of the create factory above. Mixing them up still compiles
     * because the parameter types match, so only the method name guards against sending a create
     * as a change.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationChangeRequest")
    public JAXBElement<IntegratedConfigurationCreateChangeIn> createIntegratedConfigurationChangeRequest(IntegratedConfigurationCreateChangeIn value) {
        return new JAXBElement<IntegratedConfigurationCreateChangeIn>(_IntegratedConfigurationChangeRequest_QNAME, IntegratedConfigurationCreateChangeIn.class, null, value);
    }

    /**
     * Revert and Check take the same IdentifierCollection type. A collection built once can be
     * wrapped by both factories, with each wrapper holding its own QName.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationRevertRequest")
    public JAXBElement<IntegratedConfigurationIdentifierCollection> createIntegratedConfigurationRevertRequest(IntegratedConfigurationIdentifierCollection value) {
        return new JAXBElement<IntegratedConfigurationIdentifierCollection>(_IntegratedConfigurationRevertRequest_QNAME, IntegratedConfigurationIdentifierCollection.class, null, value);
    }

    /**
     * This is the only factory for the unprefixed modify response. Its value type,
     * ConfigurationObjectModifyOut, is built by createConfigurationObjectModifyOut.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationObjectModifyResponse")
    public JAXBElement<ConfigurationObjectModifyOut> createConfigurationObjectModifyResponse(ConfigurationObjectModifyOut value) {
        return new JAXBElement<ConfigurationObjectModifyOut>(_ConfigurationObjectModifyResponse_QNAME, ConfigurationObjectModifyOut.class, null, value);
    }

    /**
     * When a read response is unmarshalled through this declaration, the result is a JAXBElement
     * rather than the bare bean. Callers unwrap it with getValue() to reach the
     * IntegratedConfigurationReadOut.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationReadResponse")
    public JAXBElement<IntegratedConfigurationReadOut> createIntegratedConfigurationReadResponse(IntegratedConfigurationReadOut value) {
        return new JAXBElement<IntegratedConfigurationReadOut>(_IntegratedConfigurationReadResponse_QNAME, IntegratedConfigurationReadOut.class, null, value);
    }

    /**
     * This is the one-argument overload of createLogMessageCollection. It wraps the bean under the
     * element name that matches its own class name.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "LogMessageCollection")
    public JAXBElement<LogMessageCollection> createLogMessageCollection(LogMessageCollection value) {
        return new JAXBElement<LogMessageCollection>(_LogMessageCollection_QNAME, LogMessageCollection.class, null, value);
    }

    /**
     * The query response wraps IntegratedConfigurationQueryOut. Like the other wrappers, it adds
     * nothing to the bean and copies none of its fields into the element.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationQueryResponse")
    public JAXBElement<IntegratedConfigurationQueryOut> createIntegratedConfigurationQueryResponse(IntegratedConfigurationQueryOut value) {
        return new JAXBElement<IntegratedConfigurationQueryOut>(_IntegratedConfigurationQueryResponse_QNAME, IntegratedConfigurationQueryOut.class, null, value);
    }

    /**
     * The delete request reuses DeleteOpenForEditIn. As with the open-for-edit request, only this
     * method's QName distinguishes a delete from an open-for-edit on the wire.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationDeleteRequest")
    public JAXBElement<IntegratedConfigurationDeleteOpenForEditIn> createIntegratedConfigurationDeleteRequest(IntegratedConfigurationDeleteOpenForEditIn value) {
        return new JAXBElement<IntegratedConfigurationDeleteOpenForEditIn>(_IntegratedConfigurationDeleteRequest_QNAME, IntegratedConfigurationDeleteOpenForEditIn.class, null, value);
    }

    /**
     * The query request has a dedicated In type, so passing a read-in or identifier-collection
     * bean here is a compile error.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfigurationQueryRequest")
    public JAXBElement<IntegratedConfigurationQueryIn> createIntegratedConfigurationQueryRequest(IntegratedConfigurationQueryIn value) {
        return new JAXBElement<IntegratedConfigurationQueryIn>(_IntegratedConfigurationQueryRequest_QNAME, IntegratedConfigurationQueryIn.class, null, value);
    }

    /**
     * These change-list beans have element names further down. GetStateOut and GetCacheStateOut
     * are the values of the two state responses, and ChangeListCreateOut is the value of the
     * create response.
     */
    public ChangeListGetStateOut createChangeListGetStateOut() {
        return new ChangeListGetStateOut();
    }

    public ChangeListGetCacheStateOut createChangeListGetCacheStateOut() {
        return new ChangeListGetCacheStateOut();
    }

    /**
     * RestrictedChangeListID is the value type of ChangeListCreateRequest. It is the only
     * change-list request that carries a bean rather than a plain string.
     */
    public RestrictedChangeListID createRestrictedChangeListID() {
        return new RestrictedChangeListID();
    }

    /**
     * ChangeListCreateOut is wrapped by createChangeListCreateResponse. It is a different type
     * from the request's RestrictedChangeListID, so request and reply beans cannot be swapped.
     */
    public ChangeListCreateOut createChangeListCreateOut() {
        return new ChangeListCreateOut();
    }

    public ChangeListGetObjectIdentifiersOut createChangeListGetObjectIdentifiersOut() {
        return new ChangeListGetObjectIdentifiersOut();
    }

    /**
     * ChangeListCacheState and ChangeListCacheObjectState are created empty and have no element
     * names here, so they appear only as content of other change-list beans.
     */
    public ChangeListCacheState createChangeListCacheState() {
        return new ChangeListCacheState();
    }

    public ChangeListCacheObjectState createChangeListCacheObjectState() {
        return new ChangeListCacheObjectState();
    }

    /**
     * The get-state response wraps a ChangeListGetStateOut bean, while the matching request below
     * carries only a string.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListGetStateResponse")
    public JAXBElement<ChangeListGetStateOut> createChangeListGetStateResponse(ChangeListGetStateOut value) {
        return new JAXBElement<ChangeListGetStateOut>(_ChangeListGetStateResponse_QNAME, ChangeListGetStateOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListGetStateRequest")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createChangeListGetStateRequest(String value) {
        return new JAXBElement<String>(_ChangeListGetStateRequest_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListGetCacheStateResponse")
    public JAXBElement<ChangeListGetCacheStateOut> createChangeListGetCacheStateResponse(ChangeListGetCacheStateOut value) {
        return new JAXBElement<ChangeListGetCacheStateOut>(_ChangeListGetCacheStateResponse_QNAME, ChangeListGetCacheStateOut.class, null, value);
    }

    /**
     * ChangeListCreateRequest carries a RestrictedChangeListID bean, so it needs no string
     * adapter, unlike the string-valued change-list requests around it.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListCreateRequest")
    public JAXBElement<RestrictedChangeListID> createChangeListCreateRequest(RestrictedChangeListID value) {
        return new JAXBElement<RestrictedChangeListID>(_ChangeListCreateRequest_QNAME, RestrictedChangeListID.class, null, value);
    }

    /**
     * The get-cache-state request is another string element with the same collapsing adapter.
     * Incoming text is normalised, while the outgoing value is written as passed.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListGetCacheStateRequest")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createChangeListGetCacheStateRequest(String value) {
        return new JAXBElement<String>(_ChangeListGetCacheStateRequest_QNAME, String.class, null, value);
    }

    /**
     * The change-list create response wraps the ChangeListCreateOut bean made by
     * createChangeListCreateOut.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListCreateResponse")
    public JAXBElement<ChangeListCreateOut> createChangeListCreateResponse(ChangeListCreateOut value) {
        return new JAXBElement<ChangeListCreateOut>(_ChangeListCreateResponse_QNAME, ChangeListCreateOut.class, null, value);
    }

    /**
     * The check-content request carries a plain string with whitespace collapsing on unmarshal. An
     * all-whitespace value such as "   " reads back as an empty string.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListCheckContentRequest")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createChangeListCheckContentRequest(String value) {
        return new JAXBElement<String>(_ChangeListCheckContentRequest_QNAME, String.class, null, value);
    }

    /**
     * Unlike the Revert requests of the object groups, which wrap identifier collections, this
     * change-list revert request carries only a string, collapsed on unmarshal like its
     * neighbours.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListRevertRequest")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createChangeListRevertRequest(String value) {
        return new JAXBElement<String>(_ChangeListRevertRequest_QNAME, String.class, null, value);
    }

    /**
     * The activate request is also string-valued with the same adapter. The JAXBElement's declared
     * type is String.class, so no bean is involved.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListActivateRequest")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createChangeListActivateRequest(String value) {
        return new JAXBElement<String>(_ChangeListActivateRequest_QNAME, String.class, null, value);
    }

    /**
     * The object-identifiers response wraps a ChangeListGetObjectIdentifiersOut bean, while its
     * request below is a collapsed string.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListGetObjectIdentifiersResponse")
    public JAXBElement<ChangeListGetObjectIdentifiersOut> createChangeListGetObjectIdentifiersResponse(ChangeListGetObjectIdentifiersOut value) {
        return new JAXBElement<ChangeListGetObjectIdentifiersOut>(_ChangeListGetObjectIdentifiersResponse_QNAME, ChangeListGetObjectIdentifiersOut.class, null, value);
    }

    /**
     * This is the last of the six string-valued change-list requests. A null value produces an
     * element whose isNil() is true rather than an empty string.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ChangeListGetObjectIdentifiersRequest")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createChangeListGetObjectIdentifiersRequest(String value) {
        return new JAXBElement<String>(_ChangeListGetObjectIdentifiersRequest_QNAME, String.class, null, value);
    }

    /**
     * Communication-channel beans: read and open-for-edit each have their own Out type, and
     * DeleteOpenForEditIn again serves both delete and open-for-edit requests.
     */
    public CommunicationChannelOpenForEditOut createCommunicationChannelOpenForEditOut() {
        return new CommunicationChannelOpenForEditOut();
    }

    public CommunicationChannelReadOut createCommunicationChannelReadOut() {
        return new CommunicationChannelReadOut();
    }

    /**
     * This one bean type is accepted by both createCommunicationChannelDeleteRequest and
     * createCommunicationChannelOpenForEditRequest.
     */
    public CommunicationChannelDeleteOpenForEditIn createCommunicationChannelDeleteOpenForEditIn() {
        return new CommunicationChannelDeleteOpenForEditIn();
    }

    public CommunicationChannelCreateChangeIn createCommunicationChannelCreateChangeIn() {
        return new CommunicationChannelCreateChangeIn();
    }

    /**
     * The channel identifier collection is the payload for both the Check and the Revert request
     * names of this group.
     */
    public CommunicationChannelIdentifierCollection createCommunicationChannelIdentifierCollection() {
        return new CommunicationChannelIdentifierCollection();
    }

    public CommunicationChannelQueryOut createCommunicationChannelQueryOut() {
        return new CommunicationChannelQueryOut();
    }

    public CommunicationChannelReadIn createCommunicationChannelReadIn() {
        return new CommunicationChannelReadIn();
    }

    public CommunicationChannelQueryIn createCommunicationChannelQueryIn() {
        return new CommunicationChannelQueryIn();
    }

    /**
     * CreateFromTemplateIn is the payload of the extra request that only the channel group has.
     */
    public CommunicationChannelCreateFromTemplateIn createCommunicationChannelCreateFromTemplateIn() {
        return new CommunicationChannelCreateFromTemplateIn();
    }

    /**
     * ModuleProcess, ProcessStep and ParameterGroup are created empty and unconnected. Any
     * ordering of process steps is kept by the beans the caller fills, not by this factory.
     */
    public ModuleProcess createModuleProcess() {
        return new ModuleProcess();
    }

    /**
     * TemplateBasedCommunicationChannel has a factory but no element name here, so it has no
     * top-level tag in this registry.
     */
    public TemplateBasedCommunicationChannel createTemplateBasedCommunicationChannel() {
        return new TemplateBasedCommunicationChannel();
    }

    /**
     * ChannelAdditionalIdentifier is a separate bean from the party and component
     * additional-identifier types made further down. Each has its own factory, and they are not
     * interchangeable unless the bean classes are related.
     */
    public ChannelAdditionalIdentifier createChannelAdditionalIdentifier() {
        return new ChannelAdditionalIdentifier();
    }

    public ProcessStep createProcessStep() {
        return new ProcessStep();
    }

    /**
     * RestrictedCommunicationChannel has no element name of its own, whereas the full
     * CommunicationChannel below does.
     */
    public RestrictedCommunicationChannel createRestrictedCommunicationChannel() {
        return new RestrictedCommunicationChannel();
    }

    /**
     * This is the no-argument half of the createCommunicationChannel overload pair. The
     * one-argument form wraps the bean under the CommunicationChannel element name.
     */
    public CommunicationChannel createCommunicationChannel() {
        return new CommunicationChannel();
    }

    public ParameterGroup createParameterGroup() {
        return new ParameterGroup();
    }

    /**
     * The channel read response wraps CommunicationChannelReadOut, made by the factory above.
     * Unmarshalling a reply yields this wrapper, and getValue() returns the read-out bean.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelReadResponse")
    public JAXBElement<CommunicationChannelReadOut> createCommunicationChannelReadResponse(CommunicationChannelReadOut value) {
        return new JAXBElement<CommunicationChannelReadOut>(_CommunicationChannelReadResponse_QNAME, CommunicationChannelReadOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelOpenForEditResponse")
    public JAXBElement<CommunicationChannelOpenForEditOut> createCommunicationChannelOpenForEditResponse(CommunicationChannelOpenForEditOut value) {
        return new JAXBElement<CommunicationChannelOpenForEditOut>(_CommunicationChannelOpenForEditResponse_QNAME, CommunicationChannelOpenForEditOut.class, null, value);
    }

    /**
     * The channel open-for-edit request and the channel delete request below take the same
     * parameter type. For example, one bean can be sent first under this name and later under the
     * delete name, with only the QName changing.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelOpenForEditRequest")
    public JAXBElement<CommunicationChannelDeleteOpenForEditIn> createCommunicationChannelOpenForEditRequest(CommunicationChannelDeleteOpenForEditIn value) {
        return new JAXBElement<CommunicationChannelDeleteOpenForEditIn>(_CommunicationChannelOpenForEditRequest_QNAME, CommunicationChannelDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelDeleteRequest")
    public JAXBElement<CommunicationChannelDeleteOpenForEditIn> createCommunicationChannelDeleteRequest(CommunicationChannelDeleteOpenForEditIn value) {
        return new JAXBElement<CommunicationChannelDeleteOpenForEditIn>(_CommunicationChannelDeleteRequest_QNAME, CommunicationChannelDeleteOpenForEditIn.class, null, value);
    }

    /**
     * The channel create request wraps CreateChangeIn, the same type the change request takes. A
     * template-based create goes through createCommunicationChannelCreateFromTemplateRequest
     * instead.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelCreateRequest")
    public JAXBElement<CommunicationChannelCreateChangeIn> createCommunicationChannelCreateRequest(CommunicationChannelCreateChangeIn value) {
        return new JAXBElement<CommunicationChannelCreateChangeIn>(_CommunicationChannelCreateRequest_QNAME, CommunicationChannelCreateChangeIn.class, null, value);
    }

    /**
     * Check and Revert for channels both accept CommunicationChannelIdentifierCollection, so
     * building the collection once serves both.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelCheckRequest")
    public JAXBElement<CommunicationChannelIdentifierCollection> createCommunicationChannelCheckRequest(CommunicationChannelIdentifierCollection value) {
        return new JAXBElement<CommunicationChannelIdentifierCollection>(_CommunicationChannelCheckRequest_QNAME, CommunicationChannelIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelQueryResponse")
    public JAXBElement<CommunicationChannelQueryOut> createCommunicationChannelQueryResponse(CommunicationChannelQueryOut value) {
        return new JAXBElement<CommunicationChannelQueryOut>(_CommunicationChannelQueryResponse_QNAME, CommunicationChannelQueryOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelRevertRequest")
    public JAXBElement<CommunicationChannelIdentifierCollection> createCommunicationChannelRevertRequest(CommunicationChannelIdentifierCollection value) {
        return new JAXBElement<CommunicationChannelIdentifierCollection>(_CommunicationChannelRevertRequest_QNAME, CommunicationChannelIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelReadRequest")
    public JAXBElement<CommunicationChannelReadIn> createCommunicationChannelReadRequest(CommunicationChannelReadIn value) {
        return new JAXBElement<CommunicationChannelReadIn>(_CommunicationChannelReadRequest_QNAME, CommunicationChannelReadIn.class, null, value);
    }

    /**
     * The channel query request has a dedicated In type, so passing a read-in bean here is a
     * compile error.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelQueryRequest")
    public JAXBElement<CommunicationChannelQueryIn> createCommunicationChannelQueryRequest(CommunicationChannelQueryIn value) {
        return new JAXBElement<CommunicationChannelQueryIn>(_CommunicationChannelQueryRequest_QNAME, CommunicationChannelQueryIn.class, null, value);
    }

    /**
     * This factory is the only one in the class for CreateFromTemplateRequest. Its parameter type
     * prevents passing an ordinary CreateChangeIn by mistake.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelCreateFromTemplateRequest")
    public JAXBElement<CommunicationChannelCreateFromTemplateIn> createCommunicationChannelCreateFromTemplateRequest(CommunicationChannelCreateFromTemplateIn value) {
        return new JAXBElement<CommunicationChannelCreateFromTemplateIn>(_CommunicationChannelCreateFromTemplateRequest_QNAME, CommunicationChannelCreateFromTemplateIn.class, null, value);
    }

    /**
     * The channel change request shares its parameter type with the create request. Only the
     * chosen method sets the operation name.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannelChangeRequest")
    public JAXBElement<CommunicationChannelCreateChangeIn> createCommunicationChannelChangeRequest(CommunicationChannelCreateChangeIn value) {
        return new JAXBElement<CommunicationChannelCreateChangeIn>(_CommunicationChannelChangeRequest_QNAME, CommunicationChannelCreateChangeIn.class, null, value);
    }

    /**
     * Communication-party beans: separate In and Out types for read and query, one shared
     * DeleteOpenForEditIn type and one shared identifier collection.
     */
    public CommunicationPartyReadIn createCommunicationPartyReadIn() {
        return new CommunicationPartyReadIn();
    }

    public CommunicationPartyOpenForEditOut createCommunicationPartyOpenForEditOut() {
        return new CommunicationPartyOpenForEditOut();
    }

    public CommunicationPartyQueryOut createCommunicationPartyQueryOut() {
        return new CommunicationPartyQueryOut();
    }

    public CommunicationPartyCreateChangeIn createCommunicationPartyCreateChangeIn() {
        return new CommunicationPartyCreateChangeIn();
    }

    public CommunicationPartyReadOut createCommunicationPartyReadOut() {
        return new CommunicationPartyReadOut();
    }

    public CommunicationPartyDeleteOpenForEditIn createCommunicationPartyDeleteOpenForEditIn() {
        return new CommunicationPartyDeleteOpenForEditIn();
    }

    public CommunicationPartyIdentifierCollection createCommunicationPartyIdentifierCollection() {
        return new CommunicationPartyIdentifierCollection();
    }

    public CommunicationPartyQueryIn createCommunicationPartyQueryIn() {
        return new CommunicationPartyQueryIn();
    }

    /**
     * RestrictedCommunicationParty and CommunicationParty are separate types. Only the full type
     * also has a bare element name.
     */
    public RestrictedCommunicationParty createRestrictedCommunicationParty() {
        return new RestrictedCommunicationParty();
    }

    /**
     * CommunicationPartyAdditionalIdentifier is separate from the channel and component
     * additional-identifier beans.
     */
    public CommunicationPartyAdditionalIdentifier createCommunicationPartyAdditionalIdentifier() {
        return new CommunicationPartyAdditionalIdentifier();
    }

    public CommunicationParty createCommunicationParty() {
        return new CommunicationParty();
    }

    /**
     * The party read request wraps CommunicationPartyReadIn. Its response counterpart,
     * createCommunicationPartyReadResponse, wraps a different Out type.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyReadRequest")
    public JAXBElement<CommunicationPartyReadIn> createCommunicationPartyReadRequest(CommunicationPartyReadIn value) {
        return new JAXBElement<CommunicationPartyReadIn>(_CommunicationPartyReadRequest_QNAME, CommunicationPartyReadIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyOpenForEditResponse")
    public JAXBElement<CommunicationPartyOpenForEditOut> createCommunicationPartyOpenForEditResponse(CommunicationPartyOpenForEditOut value) {
        return new JAXBElement<CommunicationPartyOpenForEditOut>(_CommunicationPartyOpenForEditResponse_QNAME, CommunicationPartyOpenForEditOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyQueryResponse")
    public JAXBElement<CommunicationPartyQueryOut> createCommunicationPartyQueryResponse(CommunicationPartyQueryOut value) {
        return new JAXBElement<CommunicationPartyQueryOut>(_CommunicationPartyQueryResponse_QNAME, CommunicationPartyQueryOut.class, null, value);
    }

    /**
     * The party create request and the change request below take CommunicationPartyCreateChangeIn.
     * Swapping the two calls compiles and silently changes the operation.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyCreateRequest")
    public JAXBElement<CommunicationPartyCreateChangeIn> createCommunicationPartyCreateRequest(CommunicationPartyCreateChangeIn value) {
        return new JAXBElement<CommunicationPartyCreateChangeIn>(_CommunicationPartyCreateRequest_QNAME, CommunicationPartyCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyChangeRequest")
    public JAXBElement<CommunicationPartyCreateChangeIn> createCommunicationPartyChangeRequest(CommunicationPartyCreateChangeIn value) {
        return new JAXBElement<CommunicationPartyCreateChangeIn>(_CommunicationPartyChangeRequest_QNAME, CommunicationPartyCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyReadResponse")
    public JAXBElement<CommunicationPartyReadOut> createCommunicationPartyReadResponse(CommunicationPartyReadOut value) {
        return new JAXBElement<CommunicationPartyReadOut>(_CommunicationPartyReadResponse_QNAME, CommunicationPartyReadOut.class, null, value);
    }

    /**
     * The party open-for-edit request reuses the delete request's bean type, so one filled
     * DeleteOpenForEditIn can be sent under either name.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyOpenForEditRequest")
    public JAXBElement<CommunicationPartyDeleteOpenForEditIn> createCommunicationPartyOpenForEditRequest(CommunicationPartyDeleteOpenForEditIn value) {
        return new JAXBElement<CommunicationPartyDeleteOpenForEditIn>(_CommunicationPartyOpenForEditRequest_QNAME, CommunicationPartyDeleteOpenForEditIn.class, null, value);
    }

    /**
     * Check and Revert for parties accept the same identifier collection type.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyCheckRequest")
    public JAXBElement<CommunicationPartyIdentifierCollection> createCommunicationPartyCheckRequest(CommunicationPartyIdentifierCollection value) {
        return new JAXBElement<CommunicationPartyIdentifierCollection>(_CommunicationPartyCheckRequest_QNAME, CommunicationPartyIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyRevertRequest")
    public JAXBElement<CommunicationPartyIdentifierCollection> createCommunicationPartyRevertRequest(CommunicationPartyIdentifierCollection value) {
        return new JAXBElement<CommunicationPartyIdentifierCollection>(_CommunicationPartyRevertRequest_QNAME, CommunicationPartyIdentifierCollection.class, null, value);
    }

    /**
     * The party delete request shares its value type with the open-for-edit request above.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyDeleteRequest")
    public JAXBElement<CommunicationPartyDeleteOpenForEditIn> createCommunicationPartyDeleteRequest(CommunicationPartyDeleteOpenForEditIn value) {
        return new JAXBElement<CommunicationPartyDeleteOpenForEditIn>(_CommunicationPartyDeleteRequest_QNAME, CommunicationPartyDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationPartyQueryRequest")
    public JAXBElement<CommunicationPartyQueryIn> createCommunicationPartyQueryRequest(CommunicationPartyQueryIn value) {
        return new JAXBElement<CommunicationPartyQueryIn>(_CommunicationPartyQueryRequest_QNAME, CommunicationPartyQueryIn.class, null, value);
    }

    /**
     * Business-component beans: as in the other groups, only the read-in and query-in types are
     * single-use request payloads.
     */
    public BusinessComponentCreateChangeIn createBusinessComponentCreateChangeIn() {
        return new BusinessComponentCreateChangeIn();
    }

    public BusinessComponentQueryOut createBusinessComponentQueryOut() {
        return new BusinessComponentQueryOut();
    }

    public BusinessComponentIdentifierCollection createBusinessComponentIdentifierCollection() {
        return new BusinessComponentIdentifierCollection();
    }

    public BusinessComponentQueryIn createBusinessComponentQueryIn() {
        return new BusinessComponentQueryIn();
    }

    public BusinessComponentDeleteOpenForEditIn createBusinessComponentDeleteOpenForEditIn() {
        return new BusinessComponentDeleteOpenForEditIn();
    }

    public BusinessComponentOpenForEditOut createBusinessComponentOpenForEditOut() {
        return new BusinessComponentOpenForEditOut();
    }

    public BusinessComponentReadIn createBusinessComponentReadIn() {
        return new BusinessComponentReadIn();
    }

    public BusinessComponentReadOut createBusinessComponentReadOut() {
        return new BusinessComponentReadOut();
    }

    /**
     * CommunicationComponentAdditionalIdentifier has its own factory and no element name. It is a
     * different type from the channel and party additional identifiers.
     */
    public CommunicationComponentAdditionalIdentifier createCommunicationComponentAdditionalIdentifier() {
        return new CommunicationComponentAdditionalIdentifier();
    }

    /**
     * RestrictedBusinessComponent has no element name of its own, while BusinessComponent below
     * has one.
     */
    public RestrictedBusinessComponent createRestrictedBusinessComponent() {
        return new RestrictedBusinessComponent();
    }

    public BusinessComponent createBusinessComponent() {
        return new BusinessComponent();
    }

    /**
     * The business-component change request takes the same CreateChangeIn type as the create
     * request further down. The choice of factory alone decides the tag.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentChangeRequest")
    public JAXBElement<BusinessComponentCreateChangeIn> createBusinessComponentChangeRequest(BusinessComponentCreateChangeIn value) {
        return new JAXBElement<BusinessComponentCreateChangeIn>(_BusinessComponentChangeRequest_QNAME, BusinessComponentCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentQueryResponse")
    public JAXBElement<BusinessComponentQueryOut> createBusinessComponentQueryResponse(BusinessComponentQueryOut value) {
        return new JAXBElement<BusinessComponentQueryOut>(_BusinessComponentQueryResponse_QNAME, BusinessComponentQueryOut.class, null, value);
    }

    /**
     * Revert and Check for business components share BusinessComponentIdentifierCollection.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentRevertRequest")
    public JAXBElement<BusinessComponentIdentifierCollection> createBusinessComponentRevertRequest(BusinessComponentIdentifierCollection value) {
        return new JAXBElement<BusinessComponentIdentifierCollection>(_BusinessComponentRevertRequest_QNAME, BusinessComponentIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentQueryRequest")
    public JAXBElement<BusinessComponentQueryIn> createBusinessComponentQueryRequest(BusinessComponentQueryIn value) {
        return new JAXBElement<BusinessComponentQueryIn>(_BusinessComponentQueryRequest_QNAME, BusinessComponentQueryIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentCheckRequest")
    public JAXBElement<BusinessComponentIdentifierCollection> createBusinessComponentCheckRequest(BusinessComponentIdentifierCollection value) {
        return new JAXBElement<BusinessComponentIdentifierCollection>(_BusinessComponentCheckRequest_QNAME, BusinessComponentIdentifierCollection.class, null, value);
    }

    /**
     * The business-component delete request and the open-for-edit request below share
     * BusinessComponentDeleteOpenForEditIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentDeleteRequest")
    public JAXBElement<BusinessComponentDeleteOpenForEditIn> createBusinessComponentDeleteRequest(BusinessComponentDeleteOpenForEditIn value) {
        return new JAXBElement<BusinessComponentDeleteOpenForEditIn>(_BusinessComponentDeleteRequest_QNAME, BusinessComponentDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentOpenForEditResponse")
    public JAXBElement<BusinessComponentOpenForEditOut> createBusinessComponentOpenForEditResponse(BusinessComponentOpenForEditOut value) {
        return new JAXBElement<BusinessComponentOpenForEditOut>(_BusinessComponentOpenForEditResponse_QNAME, BusinessComponentOpenForEditOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentCreateRequest")
    public JAXBElement<BusinessComponentCreateChangeIn> createBusinessComponentCreateRequest(BusinessComponentCreateChangeIn value) {
        return new JAXBElement<BusinessComponentCreateChangeIn>(_BusinessComponentCreateRequest_QNAME, BusinessComponentCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentReadRequest")
    public JAXBElement<BusinessComponentReadIn> createBusinessComponentReadRequest(BusinessComponentReadIn value) {
        return new JAXBElement<BusinessComponentReadIn>(_BusinessComponentReadRequest_QNAME, BusinessComponentReadIn.class, null, value);
    }

    /**
     * The same DeleteOpenForEditIn bean passed to the delete factory can be wrapped here to send
     * an open-for-edit instead.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentOpenForEditRequest")
    public JAXBElement<BusinessComponentDeleteOpenForEditIn> createBusinessComponentOpenForEditRequest(BusinessComponentDeleteOpenForEditIn value) {
        return new JAXBElement<BusinessComponentDeleteOpenForEditIn>(_BusinessComponentOpenForEditRequest_QNAME, BusinessComponentDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponentReadResponse")
    public JAXBElement<BusinessComponentReadOut> createBusinessComponentReadResponse(BusinessComponentReadOut value) {
        return new JAXBElement<BusinessComponentReadOut>(_BusinessComponentReadResponse_QNAME, BusinessComponentReadOut.class, null, value);
    }

    /**
     * Business-system beans follow the same pattern: read and query have In and Out types, and
     * delete and open-for-edit share one In type.
     */
    public BusinessSystemReadOut createBusinessSystemReadOut() {
        return new BusinessSystemReadOut();
    }

    public BusinessSystemDeleteOpenForEditIn createBusinessSystemDeleteOpenForEditIn() {
        return new BusinessSystemDeleteOpenForEditIn();
    }

    public BusinessSystemIdentifierCollection createBusinessSystemIdentifierCollection() {
        return new BusinessSystemIdentifierCollection();
    }

    public BusinessSystemCreateChangeIn createBusinessSystemCreateChangeIn() {
        return new BusinessSystemCreateChangeIn();
    }

    public BusinessSystemOpenForEditOut createBusinessSystemOpenForEditOut() {
        return new BusinessSystemOpenForEditOut();
    }

    public BusinessSystemReadIn createBusinessSystemReadIn() {
        return new BusinessSystemReadIn();
    }

    public BusinessSystemQueryOut createBusinessSystemQueryOut() {
        return new BusinessSystemQueryOut();
    }

    public BusinessSystemQueryIn createBusinessSystemQueryIn() {
        return new BusinessSystemQueryIn();
    }

    public RestrictedBusinessSystem createRestrictedBusinessSystem() {
        return new RestrictedBusinessSystem();
    }

    /**
     * CacheNotification has a factory but no element name in this registry, so it appears only as
     * content of other beans.
     */
    public CacheNotification createCacheNotification() {
        return new CacheNotification();
    }

    /**
     * This is the no-argument half of the createBusinessSystem overload pair. The wrapping
     * overload takes a BusinessSystem bean.
     */
    public BusinessSystem createBusinessSystem() {
        return new BusinessSystem();
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemReadResponse")
    public JAXBElement<BusinessSystemReadOut> createBusinessSystemReadResponse(BusinessSystemReadOut value) {
        return new JAXBElement<BusinessSystemReadOut>(_BusinessSystemReadResponse_QNAME, BusinessSystemReadOut.class, null, value);
    }

    /**
     * The business-system open-for-edit request and the delete request further down share
     * BusinessSystemDeleteOpenForEditIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemOpenForEditRequest")
    public JAXBElement<BusinessSystemDeleteOpenForEditIn> createBusinessSystemOpenForEditRequest(BusinessSystemDeleteOpenForEditIn value) {
        return new JAXBElement<BusinessSystemDeleteOpenForEditIn>(_BusinessSystemOpenForEditRequest_QNAME, BusinessSystemDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemRevertRequest")
    public JAXBElement<BusinessSystemIdentifierCollection> createBusinessSystemRevertRequest(BusinessSystemIdentifierCollection value) {
        return new JAXBElement<BusinessSystemIdentifierCollection>(_BusinessSystemRevertRequest_QNAME, BusinessSystemIdentifierCollection.class, null, value);
    }

    /**
     * The business-system change request and the create request below share
     * BusinessSystemCreateChangeIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemChangeRequest")
    public JAXBElement<BusinessSystemCreateChangeIn> createBusinessSystemChangeRequest(BusinessSystemCreateChangeIn value) {
        return new JAXBElement<BusinessSystemCreateChangeIn>(_BusinessSystemChangeRequest_QNAME, BusinessSystemCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemOpenForEditResponse")
    public JAXBElement<BusinessSystemOpenForEditOut> createBusinessSystemOpenForEditResponse(BusinessSystemOpenForEditOut value) {
        return new JAXBElement<BusinessSystemOpenForEditOut>(_BusinessSystemOpenForEditResponse_QNAME, BusinessSystemOpenForEditOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemDeleteRequest")
    public JAXBElement<BusinessSystemDeleteOpenForEditIn> createBusinessSystemDeleteRequest(BusinessSystemDeleteOpenForEditIn value) {
        return new JAXBElement<BusinessSystemDeleteOpenForEditIn>(_BusinessSystemDeleteRequest_QNAME, BusinessSystemDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemReadRequest")
    public JAXBElement<BusinessSystemReadIn> createBusinessSystemReadRequest(BusinessSystemReadIn value) {
        return new JAXBElement<BusinessSystemReadIn>(_BusinessSystemReadRequest_QNAME, BusinessSystemReadIn.class, null, value);
    }

    /**
     * Check and Revert for business systems share the identifier collection type, so only the
     * method used distinguishes the two.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemCheckRequest")
    public JAXBElement<BusinessSystemIdentifierCollection> createBusinessSystemCheckRequest(BusinessSystemIdentifierCollection value) {
        return new JAXBElement<BusinessSystemIdentifierCollection>(_BusinessSystemCheckRequest_QNAME, BusinessSystemIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemQueryResponse")
    public JAXBElement<BusinessSystemQueryOut> createBusinessSystemQueryResponse(BusinessSystemQueryOut value) {
        return new JAXBElement<BusinessSystemQueryOut>(_BusinessSystemQueryResponse_QNAME, BusinessSystemQueryOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemCreateRequest")
    public JAXBElement<BusinessSystemCreateChangeIn> createBusinessSystemCreateRequest(BusinessSystemCreateChangeIn value) {
        return new JAXBElement<BusinessSystemCreateChangeIn>(_BusinessSystemCreateRequest_QNAME, BusinessSystemCreateChangeIn.class, null, value);
    }

    /**
     * The business-system query request has a dedicated In type, unlike the shared request
     * payloads around it.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystemQueryRequest")
    public JAXBElement<BusinessSystemQueryIn> createBusinessSystemQueryRequest(BusinessSystemQueryIn value) {
        return new JAXBElement<BusinessSystemQueryIn>(_BusinessSystemQueryRequest_QNAME, BusinessSystemQueryIn.class, null, value);
    }

    /**
     * Configuration-scenario beans, created empty and wrapped by the element factories below.
     */
    public ConfigurationScenarioReadIn createConfigurationScenarioReadIn() {
        return new ConfigurationScenarioReadIn();
    }

    public ConfigurationScenarioCreateChangeIn createConfigurationScenarioCreateChangeIn() {
        return new ConfigurationScenarioCreateChangeIn();
    }

    public ConfigurationScenarioQueryIn createConfigurationScenarioQueryIn() {
        return new ConfigurationScenarioQueryIn();
    }

    public ConfigurationScenarioIdentifierCollection createConfigurationScenarioIdentifierCollection() {
        return new ConfigurationScenarioIdentifierCollection();
    }

    public ConfigurationScenarioDeleteOpenForEditIn createConfigurationScenarioDeleteOpenForEditIn() {
        return new ConfigurationScenarioDeleteOpenForEditIn();
    }

    public ConfigurationScenarioOpenForEditOut createConfigurationScenarioOpenForEditOut() {
        return new ConfigurationScenarioOpenForEditOut();
    }

    public ConfigurationScenarioQueryOut createConfigurationScenarioQueryOut() {
        return new ConfigurationScenarioQueryOut();
    }

    public ConfigurationScenarioReadOut createConfigurationScenarioReadOut() {
        return new ConfigurationScenarioReadOut();
    }

    /**
     * ConfigurationScenario has both a bare element name and this plain factory, whereas
     * RestrictedConfigurationScenario below has only the factory.
     */
    public ConfigurationScenario createConfigurationScenario() {
        return new ConfigurationScenario();
    }

    public RestrictedConfigurationScenario createRestrictedConfigurationScenario() {
        return new RestrictedConfigurationScenario();
    }

    /**
     * The scenario read request wraps ConfigurationScenarioReadIn. The read response wraps
     * ConfigurationScenarioReadOut, made by createConfigurationScenarioReadOut.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioReadRequest")
    public JAXBElement<ConfigurationScenarioReadIn> createConfigurationScenarioReadRequest(ConfigurationScenarioReadIn value) {
        return new JAXBElement<ConfigurationScenarioReadIn>(_ConfigurationScenarioReadRequest_QNAME, ConfigurationScenarioReadIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioCreateRequest")
    public JAXBElement<ConfigurationScenarioCreateChangeIn> createConfigurationScenarioCreateRequest(ConfigurationScenarioCreateChangeIn value) {
        return new JAXBElement<ConfigurationScenarioCreateChangeIn>(_ConfigurationScenarioCreateRequest_QNAME, ConfigurationScenarioCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioQueryRequest")
    public JAXBElement<ConfigurationScenarioQueryIn> createConfigurationScenarioQueryRequest(ConfigurationScenarioQueryIn value) {
        return new JAXBElement<ConfigurationScenarioQueryIn>(_ConfigurationScenarioQueryRequest_QNAME, ConfigurationScenarioQueryIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioCheckRequest")
    public JAXBElement<ConfigurationScenarioIdentifierCollection> createConfigurationScenarioCheckRequest(ConfigurationScenarioIdentifierCollection value) {
        return new JAXBElement<ConfigurationScenarioIdentifierCollection>(_ConfigurationScenarioCheckRequest_QNAME, ConfigurationScenarioIdentifierCollection.class, null, value);
    }

    /**
     * The scenario delete request and the open-for-edit request below share
     * ConfigurationScenarioDeleteOpenForEditIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioDeleteRequest")
    public JAXBElement<ConfigurationScenarioDeleteOpenForEditIn> createConfigurationScenarioDeleteRequest(ConfigurationScenarioDeleteOpenForEditIn value) {
        return new JAXBElement<ConfigurationScenarioDeleteOpenForEditIn>(_ConfigurationScenarioDeleteRequest_QNAME, ConfigurationScenarioDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioOpenForEditRequest")
    public JAXBElement<ConfigurationScenarioDeleteOpenForEditIn> createConfigurationScenarioOpenForEditRequest(ConfigurationScenarioDeleteOpenForEditIn value) {
        return new JAXBElement<ConfigurationScenarioDeleteOpenForEditIn>(_ConfigurationScenarioOpenForEditRequest_QNAME, ConfigurationScenarioDeleteOpenForEditIn.class, null, value);
    }

    /**
     * The scenario change request shares CreateChangeIn with the create request, so the tag alone
     * separates them.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioChangeRequest")
    public JAXBElement<ConfigurationScenarioCreateChangeIn> createConfigurationScenarioChangeRequest(ConfigurationScenarioCreateChangeIn value) {
        return new JAXBElement<ConfigurationScenarioCreateChangeIn>(_ConfigurationScenarioChangeRequest_QNAME, ConfigurationScenarioCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioOpenForEditResponse")
    public JAXBElement<ConfigurationScenarioOpenForEditOut> createConfigurationScenarioOpenForEditResponse(ConfigurationScenarioOpenForEditOut value) {
        return new JAXBElement<ConfigurationScenarioOpenForEditOut>(_ConfigurationScenarioOpenForEditResponse_QNAME, ConfigurationScenarioOpenForEditOut.class, null, value);
    }

    /**
     * Revert shares the scenario identifier collection with Check.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioRevertRequest")
    public JAXBElement<ConfigurationScenarioIdentifierCollection> createConfigurationScenarioRevertRequest(ConfigurationScenarioIdentifierCollection value) {
        return new JAXBElement<ConfigurationScenarioIdentifierCollection>(_ConfigurationScenarioRevertRequest_QNAME, ConfigurationScenarioIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioQueryResponse")
    public JAXBElement<ConfigurationScenarioQueryOut> createConfigurationScenarioQueryResponse(ConfigurationScenarioQueryOut value) {
        return new JAXBElement<ConfigurationScenarioQueryOut>(_ConfigurationScenarioQueryResponse_QNAME, ConfigurationScenarioQueryOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenarioReadResponse")
    public JAXBElement<ConfigurationScenarioReadOut> createConfigurationScenarioReadResponse(ConfigurationScenarioReadOut value) {
        return new JAXBElement<ConfigurationScenarioReadOut>(_ConfigurationScenarioReadResponse_QNAME, ConfigurationScenarioReadOut.class, null, value);
    }

    /**
     * The six methods from here on wrap whole object beans rather than request envelopes. Each
     * overloads the no-argument factory of the same name. For example,
     * createCommunicationChannel() returns a bare bean, while createCommunicationChannel(bean)
     * returns a JAXBElement named CommunicationChannel that holds it.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationChannel")
    public JAXBElement<CommunicationChannel> createCommunicationChannel(CommunicationChannel value) {
        return new JAXBElement<CommunicationChannel>(_CommunicationChannel_QNAME, CommunicationChannel.class, null, value);
    }

    /**
     * This is the element wrapper for IntegratedConfiguration. The 750 type has no such bare
     * element in this class.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfiguration")
    public JAXBElement<IntegratedConfiguration> createIntegratedConfiguration(IntegratedConfiguration value) {
        return new JAXBElement<IntegratedConfiguration>(_IntegratedConfiguration_QNAME, IntegratedConfiguration.class, null, value);
    }

    /**
     * This wraps a full CommunicationParty. RestrictedCommunicationParty has no element of its
     * own.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "CommunicationParty")
    public JAXBElement<CommunicationParty> createCommunicationParty(CommunicationParty value) {
        return new JAXBElement<CommunicationParty>(_CommunicationParty_QNAME, CommunicationParty.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessComponent")
    public JAXBElement<BusinessComponent> createBusinessComponent(BusinessComponent value) {
        return new JAXBElement<BusinessComponent>(_BusinessComponent_QNAME, BusinessComponent.class, null, value);
    }

    /**
     * This wraps a full BusinessSystem under the element name with the same text.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "BusinessSystem")
    public JAXBElement<BusinessSystem> createBusinessSystem(BusinessSystem value) {
        return new JAXBElement<BusinessSystem>(_BusinessSystem_QNAME, BusinessSystem.class, null, value);
    }

    /**
     * This is the last of the bare object wrappers. It wraps a ConfigurationScenario bean.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ConfigurationScenario")
    public JAXBElement<ConfigurationScenario> createConfigurationScenario(ConfigurationScenario value) {
        return new JAXBElement<ConfigurationScenario>(_ConfigurationScenario_QNAME, ConfigurationScenario.class, null, value);
    }

    /**
     * Sender-agreement beans. The agreement types get factories but, unlike the six object types
     * above, no bare element name.
     */
    public SenderAgreementIdentifierCollection createSenderAgreementIdentifierCollection() {
        return new SenderAgreementIdentifierCollection();
    }

    public SenderAgreementDeleteOpenForEditIn createSenderAgreementDeleteOpenForEditIn() {
        return new SenderAgreementDeleteOpenForEditIn();
    }

    public SenderAgreementQueryOut createSenderAgreementQueryOut() {
        return new SenderAgreementQueryOut();
    }

    public SenderAgreementOpenForEditOut createSenderAgreementOpenForEditOut() {
        return new SenderAgreementOpenForEditOut();
    }

    public SenderAgreementCreateChangeIn createSenderAgreementCreateChangeIn() {
        return new SenderAgreementCreateChangeIn();
    }

    public SenderAgreementReadOut createSenderAgreementReadOut() {
        return new SenderAgreementReadOut();
    }

    public SenderAgreementReadIn createSenderAgreementReadIn() {
        return new SenderAgreementReadIn();
    }

    public SenderAgreementQueryIn createSenderAgreementQueryIn() {
        return new SenderAgreementQueryIn();
    }

    /**
     * Both RestrictedSenderAgreement and SenderAgreement are created empty and lack element names
     * here.
     */
    public RestrictedSenderAgreement createRestrictedSenderAgreement() {
        return new RestrictedSenderAgreement();
    }

    public SenderAgreement createSenderAgreement() {
        return new SenderAgreement();
    }

    /**
     * The sender-agreement check request and the revert request further down share
     * SenderAgreementIdentifierCollection.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementCheckRequest")
    public JAXBElement<SenderAgreementIdentifierCollection> createSenderAgreementCheckRequest(SenderAgreementIdentifierCollection value) {
        return new JAXBElement<SenderAgreementIdentifierCollection>(_SenderAgreementCheckRequest_QNAME, SenderAgreementIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementDeleteRequest")
    public JAXBElement<SenderAgreementDeleteOpenForEditIn> createSenderAgreementDeleteRequest(SenderAgreementDeleteOpenForEditIn value) {
        return new JAXBElement<SenderAgreementDeleteOpenForEditIn>(_SenderAgreementDeleteRequest_QNAME, SenderAgreementDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementQueryResponse")
    public JAXBElement<SenderAgreementQueryOut> createSenderAgreementQueryResponse(SenderAgreementQueryOut value) {
        return new JAXBElement<SenderAgreementQueryOut>(_SenderAgreementQueryResponse_QNAME, SenderAgreementQueryOut.class, null, value);
    }

    /**
     * The sender-agreement open-for-edit request reuses the delete request's bean type.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementOpenForEditRequest")
    public JAXBElement<SenderAgreementDeleteOpenForEditIn> createSenderAgreementOpenForEditRequest(SenderAgreementDeleteOpenForEditIn value) {
        return new JAXBElement<SenderAgreementDeleteOpenForEditIn>(_SenderAgreementOpenForEditRequest_QNAME, SenderAgreementDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementOpenForEditResponse")
    public JAXBElement<SenderAgreementOpenForEditOut> createSenderAgreementOpenForEditResponse(SenderAgreementOpenForEditOut value) {
        return new JAXBElement<SenderAgreementOpenForEditOut>(_SenderAgreementOpenForEditResponse_QNAME, SenderAgreementOpenForEditOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementReadResponse")
    public JAXBElement<SenderAgreementReadOut> createSenderAgreementReadResponse(SenderAgreementReadOut value) {
        return new JAXBElement<SenderAgreementReadOut>(_SenderAgreementReadResponse_QNAME, SenderAgreementReadOut.class, null, value);
    }

    /**
     * The sender-agreement change request and the create request below share
     * SenderAgreementCreateChangeIn, so the tag alone carries the operation.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementChangeRequest")
    public JAXBElement<SenderAgreementCreateChangeIn> createSenderAgreementChangeRequest(SenderAgreementCreateChangeIn value) {
        return new JAXBElement<SenderAgreementCreateChangeIn>(_SenderAgreementChangeRequest_QNAME, SenderAgreementCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementCreateRequest")
    public JAXBElement<SenderAgreementCreateChangeIn> createSenderAgreementCreateRequest(SenderAgreementCreateChangeIn value) {
        return new JAXBElement<SenderAgreementCreateChangeIn>(_SenderAgreementCreateRequest_QNAME, SenderAgreementCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementRevertRequest")
    public JAXBElement<SenderAgreementIdentifierCollection> createSenderAgreementRevertRequest(SenderAgreementIdentifierCollection value) {
        return new JAXBElement<SenderAgreementIdentifierCollection>(_SenderAgreementRevertRequest_QNAME, SenderAgreementIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementQueryRequest")
    public JAXBElement<SenderAgreementQueryIn> createSenderAgreementQueryRequest(SenderAgreementQueryIn value) {
        return new JAXBElement<SenderAgreementQueryIn>(_SenderAgreementQueryRequest_QNAME, SenderAgreementQueryIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "SenderAgreementReadRequest")
    public JAXBElement<SenderAgreementReadIn> createSenderAgreementReadRequest(SenderAgreementReadIn value) {
        return new JAXBElement<SenderAgreementReadIn>(_SenderAgreementReadRequest_QNAME, SenderAgreementReadIn.class, null, value);
    }

    /**
     * Receiver-agreement beans mirror the sender-agreement set one for one.
     */
    public ReceiverAgreementOpenForEditOut createReceiverAgreementOpenForEditOut() {
        return new ReceiverAgreementOpenForEditOut();
    }

    public ReceiverAgreementIdentifierCollection createReceiverAgreementIdentifierCollection() {
        return new ReceiverAgreementIdentifierCollection();
    }

    public ReceiverAgreementDeleteOpenForEditIn createReceiverAgreementDeleteOpenForEditIn() {
        return new ReceiverAgreementDeleteOpenForEditIn();
    }

    public ReceiverAgreementReadIn createReceiverAgreementReadIn() {
        return new ReceiverAgreementReadIn();
    }

    public ReceiverAgreementCreateChangeIn createReceiverAgreementCreateChangeIn() {
        return new ReceiverAgreementCreateChangeIn();
    }

    public ReceiverAgreementQueryIn createReceiverAgreementQueryIn() {
        return new ReceiverAgreementQueryIn();
    }

    public ReceiverAgreementQueryOut createReceiverAgreementQueryOut() {
        return new ReceiverAgreementQueryOut();
    }

    public ReceiverAgreementReadOut createReceiverAgreementReadOut() {
        return new ReceiverAgreementReadOut();
    }

    public RestrictedReceiverAgreement createRestrictedReceiverAgreement() {
        return new RestrictedReceiverAgreement();
    }

    /**
     * ReceiverAgreement has a factory but no bare element name in this class.
     */
    public ReceiverAgreement createReceiverAgreement() {
        return new ReceiverAgreement();
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementOpenForEditResponse")
    public JAXBElement<ReceiverAgreementOpenForEditOut> createReceiverAgreementOpenForEditResponse(ReceiverAgreementOpenForEditOut value) {
        return new JAXBElement<ReceiverAgreementOpenForEditOut>(_ReceiverAgreementOpenForEditResponse_QNAME, ReceiverAgreementOpenForEditOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementCheckRequest")
    public JAXBElement<ReceiverAgreementIdentifierCollection> createReceiverAgreementCheckRequest(ReceiverAgreementIdentifierCollection value) {
        return new JAXBElement<ReceiverAgreementIdentifierCollection>(_ReceiverAgreementCheckRequest_QNAME, ReceiverAgreementIdentifierCollection.class, null, value);
    }

    /**
     * The receiver-agreement open-for-edit request and the delete request at the end of this group
     * share ReceiverAgreementDeleteOpenForEditIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementOpenForEditRequest")
    public JAXBElement<ReceiverAgreementDeleteOpenForEditIn> createReceiverAgreementOpenForEditRequest(ReceiverAgreementDeleteOpenForEditIn value) {
        return new JAXBElement<ReceiverAgreementDeleteOpenForEditIn>(_ReceiverAgreementOpenForEditRequest_QNAME, ReceiverAgreementDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementRevertRequest")
    public JAXBElement<ReceiverAgreementIdentifierCollection> createReceiverAgreementRevertRequest(ReceiverAgreementIdentifierCollection value) {
        return new JAXBElement<ReceiverAgreementIdentifierCollection>(_ReceiverAgreementRevertRequest_QNAME, ReceiverAgreementIdentifierCollection.class, null, value);
    }

    /**
     * The receiver-agreement create request and the change request below share
     * ReceiverAgreementCreateChangeIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementCreateRequest")
    public JAXBElement<ReceiverAgreementCreateChangeIn> createReceiverAgreementCreateRequest(ReceiverAgreementCreateChangeIn value) {
        return new JAXBElement<ReceiverAgreementCreateChangeIn>(_ReceiverAgreementCreateRequest_QNAME, ReceiverAgreementCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementReadRequest")
    public JAXBElement<ReceiverAgreementReadIn> createReceiverAgreementReadRequest(ReceiverAgreementReadIn value) {
        return new JAXBElement<ReceiverAgreementReadIn>(_ReceiverAgreementReadRequest_QNAME, ReceiverAgreementReadIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementQueryRequest")
    public JAXBElement<ReceiverAgreementQueryIn> createReceiverAgreementQueryRequest(ReceiverAgreementQueryIn value) {
        return new JAXBElement<ReceiverAgreementQueryIn>(_ReceiverAgreementQueryRequest_QNAME, ReceiverAgreementQueryIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementQueryResponse")
    public JAXBElement<ReceiverAgreementQueryOut> createReceiverAgreementQueryResponse(ReceiverAgreementQueryOut value) {
        return new JAXBElement<ReceiverAgreementQueryOut>(_ReceiverAgreementQueryResponse_QNAME, ReceiverAgreementQueryOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementChangeRequest")
    public JAXBElement<ReceiverAgreementCreateChangeIn> createReceiverAgreementChangeRequest(ReceiverAgreementCreateChangeIn value) {
        return new JAXBElement<ReceiverAgreementCreateChangeIn>(_ReceiverAgreementChangeRequest_QNAME, ReceiverAgreementCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementReadResponse")
    public JAXBElement<ReceiverAgreementReadOut> createReceiverAgreementReadResponse(ReceiverAgreementReadOut value) {
        return new JAXBElement<ReceiverAgreementReadOut>(_ReceiverAgreementReadResponse_QNAME, ReceiverAgreementReadOut.class, null, value);
    }

    /**
     * The receiver-agreement delete request takes the same type as the open-for-edit request, so
     * the only difference on the wire is this QName.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverAgreementDeleteRequest")
    public JAXBElement<ReceiverAgreementDeleteOpenForEditIn> createReceiverAgreementDeleteRequest(ReceiverAgreementDeleteOpenForEditIn value) {
        return new JAXBElement<ReceiverAgreementDeleteOpenForEditIn>(_ReceiverAgreementDeleteRequest_QNAME, ReceiverAgreementDeleteOpenForEditIn.class, null, value);
    }

    /**
     * Beans for the 750 variant: one CreateChangeIn shared by its create and change requests, plus
     * separate OpenForEditOut and ReadOut response types.
     */
    public IntegratedConfiguration750CreateChangeIn createIntegratedConfiguration750CreateChangeIn() {
        return new IntegratedConfiguration750CreateChangeIn();
    }

    public IntegratedConfiguration750OpenForEditOut createIntegratedConfiguration750OpenForEditOut() {
        return new IntegratedConfiguration750OpenForEditOut();
    }

    public IntegratedConfiguration750ReadOut createIntegratedConfiguration750ReadOut() {
        return new IntegratedConfiguration750ReadOut();
    }

    /**
     * ReceiverDeterminationInclude, Receivers750 and ReceiverDeterminationRule are created empty
     * and have no element names. Any nesting inside a 750 configuration is set up by the caller.
     */
    public ReceiverDeterminationInclude createReceiverDeterminationInclude() {
        return new ReceiverDeterminationInclude();
    }

    public Receivers750 createReceivers750() {
        return new Receivers750();
    }

    /**
     * RestrictedIntegratedConfiguration750 and IntegratedConfiguration750 are separate types.
     * Neither has a bare element name here.
     */
    public RestrictedIntegratedConfiguration750 createRestrictedIntegratedConfiguration750() {
        return new RestrictedIntegratedConfiguration750();
    }

    public ReceiverDeterminationRule createReceiverDeterminationRule() {
        return new ReceiverDeterminationRule();
    }

    public IntegratedConfiguration750 createIntegratedConfiguration750() {
        return new IntegratedConfiguration750();
    }

    /**
     * AdvancedSettings is a plain factory with no element name, so it has no top-level tag of its
     * own.
     */
    public AdvancedSettings createAdvancedSettings() {
        return new AdvancedSettings();
    }

    /**
     * The 750 change request and the 750 create request below take the same parameter type. The
     * factory chosen decides the tag.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfiguration750ChangeRequest")
    public JAXBElement<IntegratedConfiguration750CreateChangeIn> createIntegratedConfiguration750ChangeRequest(IntegratedConfiguration750CreateChangeIn value) {
        return new JAXBElement<IntegratedConfiguration750CreateChangeIn>(_IntegratedConfiguration750ChangeRequest_QNAME, IntegratedConfiguration750CreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfiguration750OpenForEditResponse")
    public JAXBElement<IntegratedConfiguration750OpenForEditOut> createIntegratedConfiguration750OpenForEditResponse(IntegratedConfiguration750OpenForEditOut value) {
        return new JAXBElement<IntegratedConfiguration750OpenForEditOut>(_IntegratedConfiguration750OpenForEditResponse_QNAME, IntegratedConfiguration750OpenForEditOut.class, null, value);
    }

    /**
     * The 750 read response wraps IntegratedConfiguration750ReadOut. No 750 read request name is
     * declared here.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfiguration750ReadResponse")
    public JAXBElement<IntegratedConfiguration750ReadOut> createIntegratedConfiguration750ReadResponse(IntegratedConfiguration750ReadOut value) {
        return new JAXBElement<IntegratedConfiguration750ReadOut>(_IntegratedConfiguration750ReadResponse_QNAME, IntegratedConfiguration750ReadOut.class, null, value);
    }

    /**
     * This is the last of the four 750 element factories. It wraps the same CreateChangeIn type as
     * the 750 change request.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "IntegratedConfiguration750CreateRequest")
    public JAXBElement<IntegratedConfiguration750CreateChangeIn> createIntegratedConfiguration750CreateRequest(IntegratedConfiguration750CreateChangeIn value) {
        return new JAXBElement<IntegratedConfiguration750CreateChangeIn>(_IntegratedConfiguration750CreateRequest_QNAME, IntegratedConfiguration750CreateChangeIn.class, null, value);
    }

    /**
     * Receiver-determination beans: read and query have In and Out types, while delete and
     * open-for-edit share one In type.
     */
    public ReceiverDeterminationQueryOut createReceiverDeterminationQueryOut() {
        return new ReceiverDeterminationQueryOut();
    }

    public ReceiverDeterminationDeleteOpenForEditIn createReceiverDeterminationDeleteOpenForEditIn() {
        return new ReceiverDeterminationDeleteOpenForEditIn();
    }

    public ReceiverDeterminationCreateChangeIn createReceiverDeterminationCreateChangeIn() {
        return new ReceiverDeterminationCreateChangeIn();
    }

    public ReceiverDeterminationReadIn createReceiverDeterminationReadIn() {
        return new ReceiverDeterminationReadIn();
    }

    public ReceiverDeterminationIdentifierCollection createReceiverDeterminationIdentifierCollection() {
        return new ReceiverDeterminationIdentifierCollection();
    }

    public ReceiverDeterminationQueryIn createReceiverDeterminationQueryIn() {
        return new ReceiverDeterminationQueryIn();
    }

    public ReceiverDeterminationReadOut createReceiverDeterminationReadOut() {
        return new ReceiverDeterminationReadOut();
    }

    public ReceiverDeterminationOpenForEditOut createReceiverDeterminationOpenForEditOut() {
        return new ReceiverDeterminationOpenForEditOut();
    }

    /**
     * ReceiverDetermination and RestrictedReceiverDetermination get factories but no bare element
     * names.
     */
    public ReceiverDetermination createReceiverDetermination() {
        return new ReceiverDetermination();
    }

    public RestrictedReceiverDetermination createRestrictedReceiverDetermination() {
        return new RestrictedReceiverDetermination();
    }

    /**
     * LONGDescription, Text and LanguageCodeContextElements come from the imported global
     * subpackage, yet this registry still creates them. They have no element names here.
     */
    public LONGDescription createLONGDescription() {
        return new LONGDescription();
    }

    public Text createText() {
        return new Text();
    }

    public LanguageCodeContextElements createLanguageCodeContextElements() {
        return new LanguageCodeContextElements();
    }

    /**
     * The receiver-determination change request shares its parameter type with the create request
     * at the end of this group.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationChangeRequest")
    public JAXBElement<ReceiverDeterminationCreateChangeIn> createReceiverDeterminationChangeRequest(ReceiverDeterminationCreateChangeIn value) {
        return new JAXBElement<ReceiverDeterminationCreateChangeIn>(_ReceiverDeterminationChangeRequest_QNAME, ReceiverDeterminationCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationQueryResponse")
    public JAXBElement<ReceiverDeterminationQueryOut> createReceiverDeterminationQueryResponse(ReceiverDeterminationQueryOut value) {
        return new JAXBElement<ReceiverDeterminationQueryOut>(_ReceiverDeterminationQueryResponse_QNAME, ReceiverDeterminationQueryOut.class, null, value);
    }

    /**
     * The receiver-determination delete request and the open-for-edit request below share
     * ReceiverDeterminationDeleteOpenForEditIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationDeleteRequest")
    public JAXBElement<ReceiverDeterminationDeleteOpenForEditIn> createReceiverDeterminationDeleteRequest(ReceiverDeterminationDeleteOpenForEditIn value) {
        return new JAXBElement<ReceiverDeterminationDeleteOpenForEditIn>(_ReceiverDeterminationDeleteRequest_QNAME, ReceiverDeterminationDeleteOpenForEditIn.class, null, value);
    }

    /**
     * Revert and Check for receiver determinations share the identifier collection type.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationRevertRequest")
    public JAXBElement<ReceiverDeterminationIdentifierCollection> createReceiverDeterminationRevertRequest(ReceiverDeterminationIdentifierCollection value) {
        return new JAXBElement<ReceiverDeterminationIdentifierCollection>(_ReceiverDeterminationRevertRequest_QNAME, ReceiverDeterminationIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationReadRequest")
    public JAXBElement<ReceiverDeterminationReadIn> createReceiverDeterminationReadRequest(ReceiverDeterminationReadIn value) {
        return new JAXBElement<ReceiverDeterminationReadIn>(_ReceiverDeterminationReadRequest_QNAME, ReceiverDeterminationReadIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationQueryRequest")
    public JAXBElement<ReceiverDeterminationQueryIn> createReceiverDeterminationQueryRequest(ReceiverDeterminationQueryIn value) {
        return new JAXBElement<ReceiverDeterminationQueryIn>(_ReceiverDeterminationQueryRequest_QNAME, ReceiverDeterminationQueryIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationOpenForEditRequest")
    public JAXBElement<ReceiverDeterminationDeleteOpenForEditIn> createReceiverDeterminationOpenForEditRequest(ReceiverDeterminationDeleteOpenForEditIn value) {
        return new JAXBElement<ReceiverDeterminationDeleteOpenForEditIn>(_ReceiverDeterminationOpenForEditRequest_QNAME, ReceiverDeterminationDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationCheckRequest")
    public JAXBElement<ReceiverDeterminationIdentifierCollection> createReceiverDeterminationCheckRequest(ReceiverDeterminationIdentifierCollection value) {
        return new JAXBElement<ReceiverDeterminationIdentifierCollection>(_ReceiverDeterminationCheckRequest_QNAME, ReceiverDeterminationIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationOpenForEditResponse")
    public JAXBElement<ReceiverDeterminationOpenForEditOut> createReceiverDeterminationOpenForEditResponse(ReceiverDeterminationOpenForEditOut value) {
        return new JAXBElement<ReceiverDeterminationOpenForEditOut>(_ReceiverDeterminationOpenForEditResponse_QNAME, ReceiverDeterminationOpenForEditOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationReadResponse")
    public JAXBElement<ReceiverDeterminationReadOut> createReceiverDeterminationReadResponse(ReceiverDeterminationReadOut value) {
        return new JAXBElement<ReceiverDeterminationReadOut>(_ReceiverDeterminationReadResponse_QNAME, ReceiverDeterminationReadOut.class, null, value);
    }

    /**
     * The receiver-determination create request takes the same type as the change request, so only
     * this method's QName marks the operation as a create.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "ReceiverDeterminationCreateRequest")
    public JAXBElement<ReceiverDeterminationCreateChangeIn> createReceiverDeterminationCreateRequest(ReceiverDeterminationCreateChangeIn value) {
        return new JAXBElement<ReceiverDeterminationCreateChangeIn>(_ReceiverDeterminationCreateRequest_QNAME, ReceiverDeterminationCreateChangeIn.class, null, value);
    }

    /**
     * Interface-determination beans, the last group in the registry. They follow the same In and
     * Out pairing as the other full groups.
     */
    public InterfaceDeterminationCreateChangeIn createInterfaceDeterminationCreateChangeIn() {
        return new InterfaceDeterminationCreateChangeIn();
    }

    public InterfaceDeterminationDeleteOpenForEditIn createInterfaceDeterminationDeleteOpenForEditIn() {
        return new InterfaceDeterminationDeleteOpenForEditIn();
    }

    public InterfaceDeterminationReadOut createInterfaceDeterminationReadOut() {
        return new InterfaceDeterminationReadOut();
    }

    public InterfaceDeterminationIdentifierCollection createInterfaceDeterminationIdentifierCollection() {
        return new InterfaceDeterminationIdentifierCollection();
    }

    public InterfaceDeterminationReadIn createInterfaceDeterminationReadIn() {
        return new InterfaceDeterminationReadIn();
    }

    public InterfaceDeterminationOpenForEditOut createInterfaceDeterminationOpenForEditOut() {
        return new InterfaceDeterminationOpenForEditOut();
    }

    public InterfaceDeterminationQueryIn createInterfaceDeterminationQueryIn() {
        return new InterfaceDeterminationQueryIn();
    }

    public InterfaceDeterminationQueryOut createInterfaceDeterminationQueryOut() {
        return new InterfaceDeterminationQueryOut();
    }

    public RestrictedInterfaceDetermination createRestrictedInterfaceDetermination() {
        return new RestrictedInterfaceDetermination();
    }

    /**
     * InterfaceDeterminationRule and InterfaceDetermination are created empty and have no bare
     * element names here.
     */
    public InterfaceDeterminationRule createInterfaceDeterminationRule() {
        return new InterfaceDeterminationRule();
    }

    public InterfaceDetermination createInterfaceDetermination() {
        return new InterfaceDetermination();
    }

    /**
     * The interface-determination delete request and the open-for-edit request below share
     * InterfaceDeterminationDeleteOpenForEditIn.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationDeleteRequest")
    public JAXBElement<InterfaceDeterminationDeleteOpenForEditIn> createInterfaceDeterminationDeleteRequest(InterfaceDeterminationDeleteOpenForEditIn value) {
        return new JAXBElement<InterfaceDeterminationDeleteOpenForEditIn>(_InterfaceDeterminationDeleteRequest_QNAME, InterfaceDeterminationDeleteOpenForEditIn.class, null, value);
    }

    /**
     * The interface-determination change request shares CreateChangeIn with the create request
     * that ends the class.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationChangeRequest")
    public JAXBElement<InterfaceDeterminationCreateChangeIn> createInterfaceDeterminationChangeRequest(InterfaceDeterminationCreateChangeIn value) {
        return new JAXBElement<InterfaceDeterminationCreateChangeIn>(_InterfaceDeterminationChangeRequest_QNAME, InterfaceDeterminationCreateChangeIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationReadResponse")
    public JAXBElement<InterfaceDeterminationReadOut> createInterfaceDeterminationReadResponse(InterfaceDeterminationReadOut value) {
        return new JAXBElement<InterfaceDeterminationReadOut>(_InterfaceDeterminationReadResponse_QNAME, InterfaceDeterminationReadOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationReadRequest")
    public JAXBElement<InterfaceDeterminationReadIn> createInterfaceDeterminationReadRequest(InterfaceDeterminationReadIn value) {
        return new JAXBElement<InterfaceDeterminationReadIn>(_InterfaceDeterminationReadRequest_QNAME, InterfaceDeterminationReadIn.class, null, value);
    }

    /**
     * The interface-determination check request and the revert request below take the same
     * identifier collection.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationCheckRequest")
    public JAXBElement<InterfaceDeterminationIdentifierCollection> createInterfaceDeterminationCheckRequest(InterfaceDeterminationIdentifierCollection value) {
        return new JAXBElement<InterfaceDeterminationIdentifierCollection>(_InterfaceDeterminationCheckRequest_QNAME, InterfaceDeterminationIdentifierCollection.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationOpenForEditResponse")
    public JAXBElement<InterfaceDeterminationOpenForEditOut> createInterfaceDeterminationOpenForEditResponse(InterfaceDeterminationOpenForEditOut value) {
        return new JAXBElement<InterfaceDeterminationOpenForEditOut>(_InterfaceDeterminationOpenForEditResponse_QNAME, InterfaceDeterminationOpenForEditOut.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationOpenForEditRequest")
    public JAXBElement<InterfaceDeterminationDeleteOpenForEditIn> createInterfaceDeterminationOpenForEditRequest(InterfaceDeterminationDeleteOpenForEditIn value) {
        return new JAXBElement<InterfaceDeterminationDeleteOpenForEditIn>(_InterfaceDeterminationOpenForEditRequest_QNAME, InterfaceDeterminationDeleteOpenForEditIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationRevertRequest")
    public JAXBElement<InterfaceDeterminationIdentifierCollection> createInterfaceDeterminationRevertRequest(InterfaceDeterminationIdentifierCollection value) {
        return new JAXBElement<InterfaceDeterminationIdentifierCollection>(_InterfaceDeterminationRevertRequest_QNAME, InterfaceDeterminationIdentifierCollection.class, null, value);
    }

    /**
     * The interface-determination query request has its own In type, and the query response below
     * wraps a separate Out type.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationQueryRequest")
    public JAXBElement<InterfaceDeterminationQueryIn> createInterfaceDeterminationQueryRequest(InterfaceDeterminationQueryIn value) {
        return new JAXBElement<InterfaceDeterminationQueryIn>(_InterfaceDeterminationQueryRequest_QNAME, InterfaceDeterminationQueryIn.class, null, value);
    }

    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationQueryResponse")
    public JAXBElement<InterfaceDeterminationQueryOut> createInterfaceDeterminationQueryResponse(InterfaceDeterminationQueryOut value) {
        return new JAXBElement<InterfaceDeterminationQueryOut>(_InterfaceDeterminationQueryResponse_QNAME, InterfaceDeterminationQueryOut.class, null, value);
    }

    /**
     * This is the last element factory. It takes the same parameter type as
     * createInterfaceDeterminationChangeRequest, so, as in every full group, the create and change
     * operations differ only by the chosen method's QName.
     */
    @XmlElementDecl(namespace = "http://sap.com/xi/BASIS", name = "InterfaceDeterminationCreateRequest")
    public JAXBElement<InterfaceDeterminationCreateChangeIn> createInterfaceDeterminationCreateRequest(InterfaceDeterminationCreateChangeIn value) {
        return new JAXBElement<InterfaceDeterminationCreateChangeIn>(_InterfaceDeterminationCreateRequest_QNAME, InterfaceDeterminationCreateChangeIn.class, null, value);
    }

}
