/*
 * Sends receiver-agreement operations (query, read, create or change, and delete) to one remote
 * web service path. Each method builds a payload with objectFactory, wraps it in a JAXBElement,
 * and bundles it into a WebServiceRequest with the connection properties, the expected response
 * class and DEFAULT_SERVICE. It then hands that request to the extractor for its operation,
 * together with the shared WebServiceTemplateFactory. Save and delete also pass the response's log
 * messages to checkErrorsIfNeed before returning. Only the constructor with arguments sets the
 * extractors and factory, while the two mappers are static and shared by every instance.
 */
package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.ReceiverAgreementClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.ReceiverAgreement;
import com.garravan.integration.directory.dto.ReceiverAgreementCreateChangeIn;
import com.garravan.integration.directory.dto.ReceiverAgreementDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.ReceiverAgreementQueryIn;
import com.garravan.integration.directory.dto.ReceiverAgreementQueryOut;
import com.garravan.integration.directory.dto.ReceiverAgreementReadIn;
import com.garravan.integration.directory.dto.ReceiverAgreementReadOut;
import com.garravan.integration.directory.dto.RestrictedReceiverAgreement;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.mapper.ReceiverAgreementToRestrictedMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see ReceiverAgreementClient
 */
public class ReceiverAgreementClientImpl extends AbstractClient implements ReceiverAgreementClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntegratedConfigurationClientImpl.class);
    /**
     * Every WebServiceRequest this class builds carries this same path, whichever of the four
     * operations it is for.
     */
    private static final String DEFAULT_SERVICE = "/ReceiverAgreementInService/ReceiverAgreementInImplBean";


    /**
     * Converts one ReceiverAgreement into a RestrictedReceiverAgreement. Because this is a static
     * initializer, administrativeDataMapper must itself be static, and this single mapper serves
     * every instance.
     */
    private static final ObjectMapper<ReceiverAgreement, RestrictedReceiverAgreement> elementMapper =
            new ReceiverAgreementToRestrictedMapper(administrativeDataMapper);

    /**
     * List-level mapper built around elementMapper. saveOrUpdate uses it to turn the caller's
     * agreements into the restricted form that the create/change payload holds.
     */
    private static final ObjectMapper<List<ReceiverAgreement>, List<RestrictedReceiverAgreement>> collectionMapper =
            new CollectionMapper<>(elementMapper);

    /**
     * One extractor per remote operation, each typed to its request wrapper and response class.
     * Save and delete both expect ConfigurationObjectModifyOut but still go through separate
     * extractors.
     */
    private WebServiceExtractor<JAXBElement<ReceiverAgreementQueryIn>, ReceiverAgreementQueryOut> queryExtractor;
    private WebServiceExtractor<JAXBElement<ReceiverAgreementReadIn>, ReceiverAgreementReadOut> readExtractor;
    private WebServiceExtractor<JAXBElement<ReceiverAgreementCreateChangeIn>, ConfigurationObjectModifyOut>
            saveChangeExtractor;
    private WebServiceExtractor<JAXBElement<ReceiverAgreementDeleteOpenForEditIn>, ConfigurationObjectModifyOut>
            deleteExtractor;
    /**
     * Passed unchanged into every requestRemoteService call, so all four operations share it.
     */
    private WebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * Leaves every extractor and the template factory null; only the other constructor assigns
     * them.
     */
    public ReceiverAgreementClientImpl() {
    }

    /**
     * Stores the four per-operation extractors and the shared factory exactly as given, with no
     * null checks.
     */
    public ReceiverAgreementClientImpl(
            WebServiceExtractor<JAXBElement<ReceiverAgreementQueryIn>,
                    ReceiverAgreementQueryOut> queryExtractor,
            WebServiceExtractor<JAXBElement<ReceiverAgreementReadIn>,
                    ReceiverAgreementReadOut> readExtractor,
            WebServiceExtractor<JAXBElement<ReceiverAgreementCreateChangeIn>,
                    ConfigurationObjectModifyOut> saveChangeExtractor,
            WebServiceExtractor<JAXBElement<ReceiverAgreementDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
            WebServiceTemplateFactory webServiceTemplateFactory) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.deleteExtractor = deleteExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    /**
     * Returns the agreement IDs listed in the query response. The optional messageHeaderID is the
     * only filter this method can put into the payload.
     */
    @Override
    public List<MessageHeaderID> query(ConnectionProperties properties,
                                       MessageHeaderID messageHeaderID) throws DirectoryOperationException {
        LOGGER.debug("#query(ConnectionProperties properties): {}", properties);

        ReceiverAgreementQueryIn requestPayload = objectFactory.createReceiverAgreementQueryIn();
        // A null ID leaves the filter unset, so the query is sent with no ID at all.
        if (messageHeaderID != null) {
            requestPayload.setReceiverAgreementID(messageHeaderID);
        }

        JAXBElement<ReceiverAgreementQueryIn> request = objectFactory.createReceiverAgreementQueryRequest(requestPayload);

        WebServiceRequest<JAXBElement<ReceiverAgreementQueryIn>, ReceiverAgreementQueryOut> requestBean =
                new WebServiceRequest<>(request, ReceiverAgreementQueryOut.class, properties, DEFAULT_SERVICE);

        ReceiverAgreementQueryOut responseWrapper = queryExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        return responseWrapper.getReceiverAgreementID();
    }

    /**
     * Fetches full agreements for the given IDs in a single request. Each ID is appended to the
     * payload's list, so an empty list sends a request with no IDs, and a null list makes addAll
     * throw NullPointerException.
     */
    @Override
    public List<ReceiverAgreement> read(ConnectionProperties properties,
                                        List<MessageHeaderID> agreementsIds) throws DirectoryOperationException {
        LOGGER.debug("#read(ConnectionProperties properties): {}", properties);

        ReceiverAgreementReadIn requestPayload = objectFactory.createReceiverAgreementReadIn();
        requestPayload.getReceiverAgreementID().addAll(agreementsIds);
        // Every read from this class uses the USER read context; callers cannot choose another.
        requestPayload.setReadContext(ReadContextCode.USER);

        JAXBElement<ReceiverAgreementReadIn> request = objectFactory.createReceiverAgreementReadRequest(requestPayload);
        WebServiceRequest<JAXBElement<ReceiverAgreementReadIn>, ReceiverAgreementReadOut> requestBean =
                new WebServiceRequest<>(request, ReceiverAgreementReadOut.class, properties, DEFAULT_SERVICE);

        ReceiverAgreementReadOut responseWrapper = readExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        // The agreements are returned as the response holds them; unlike saveOrUpdate, read
        // applies no mapping.
        return responseWrapper.getReceiverAgreement();
    }

    /**
     * Create and change share one payload type, and the flag only picks which request element
     * wraps it. changeListID must not be null, since its getChangeListID is called
     * unconditionally.
     */
    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties properties,
                                                     List<ReceiverAgreement> receiverAgreements,
                                                     ChangeListID changeListID,
                                                     boolean create) throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<ReceiverAgreement> receiverAgreements, ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}",
                properties, receiverAgreements, changeListID, create);

        ReceiverAgreementCreateChangeIn requestPayload =
                objectFactory.createReceiverAgreementCreateChangeIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        // Agreements are converted to their restricted form before being added, with null passed
        // as mapForward's second argument.
        requestPayload.getReceiverAgreement().addAll(
                collectionMapper.mapForward(receiverAgreements, null));

        // For example, create=true wraps the payload with the create request element and
        // create=false with the change request element; the payload contents are identical either
        // way.
        JAXBElement<ReceiverAgreementCreateChangeIn> request = create
                ? objectFactory.createReceiverAgreementCreateRequest(requestPayload)
                : objectFactory.createReceiverAgreementChangeRequest(requestPayload);

        WebServiceRequest<JAXBElement<ReceiverAgreementCreateChangeIn>, ConfigurationObjectModifyOut> requestBean =
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        // The response is returned only if checkErrorsIfNeed returns normally. The message embeds
        // the whole agreement list so that a failure names what was sent.
        checkErrorsIfNeed(
                response.getLogMessageCollection(),
                String.format("Error occurred while saving/changing receiver agreements: \n %s", receiverAgreements)
        );

        return response;
    }

    /**
     * Sends the IDs and the change list in one delete-open-for-edit payload. changeListID must not
     * be null, and a null headerIDs makes addAll throw NullPointerException.
     */
    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties properties,
                                               List<MessageHeaderID> headerIDs,
                                               ChangeListID changeListID) throws DirectoryOperationException {
        LOGGER.debug("#delete(ConnectionProperties properties, List<MessageHeaderID> headerIDs, ChangeListID changeListID): \n{},\n{},\n{}",
                properties, headerIDs, changeListID);

        ReceiverAgreementDeleteOpenForEditIn requestPayload = objectFactory.createReceiverAgreementDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getReceiverAgreementID().addAll(headerIDs);
        JAXBElement<ReceiverAgreementDeleteOpenForEditIn> request =
                objectFactory.createReceiverAgreementDeleteRequest(requestPayload);

        WebServiceRequest<JAXBElement<ReceiverAgreementDeleteOpenForEditIn>, ConfigurationObjectModifyOut> requestBean =
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        // Same check as in saveOrUpdate, but the message lists the IDs and uses %n, the platform
        // line separator, where saveOrUpdate uses a literal \n.
        checkErrorsIfNeed(
                response.getLogMessageCollection(),
                String.format("Error occurred while deleting receiver agreements: %n %s", headerIDs)
        );

        return response;
    }
}
