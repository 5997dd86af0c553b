/*
 * Sends sender-agreement operations (query, read, create or change, and delete) to one remote web
 * service path. Each method builds a payload with objectFactory, wraps it in a JAXBElement, and
 * bundles it into a WebServiceRequest with the connection properties, the expected response class
 * and DEFAULT_SERVICE. That request goes to the extractor for its operation, together with the
 * shared WebServiceTemplateFactory. Save and delete also pass the response's log messages to
 * checkErrorsIfNeed before returning the response. The extractors and factory are set only through
 * the constructor with arguments, while the static mappers are shared by all instances.
 */
package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.SenderAgreementClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedSenderAgreement;
import com.garravan.integration.directory.dto.SenderAgreement;
import com.garravan.integration.directory.dto.SenderAgreementCreateChangeIn;
import com.garravan.integration.directory.dto.SenderAgreementDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.SenderAgreementQueryIn;
import com.garravan.integration.directory.dto.SenderAgreementQueryOut;
import com.garravan.integration.directory.dto.SenderAgreementReadIn;
import com.garravan.integration.directory.dto.SenderAgreementReadOut;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.mapper.SenderAgreementToRestrictedMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see SenderAgreementClient
 */
public class SenderAgreementClientImpl extends AbstractClient implements SenderAgreementClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntegratedConfigurationClientImpl.class);
    /**
     * Every WebServiceRequest this class builds carries this same path, whichever of the four
     * operations it is for.
     */
    private static final String DEFAULT_SERVICE = "/SenderAgreementInService/SenderAgreementInImplBean";


    /**
     * Converts one SenderAgreement into a RestrictedSenderAgreement. Being a static initializer,
     * it requires administrativeDataMapper to be static, and this one mapper serves every
     * instance.
     */
    private static final ObjectMapper<SenderAgreement, RestrictedSenderAgreement> elementMapper =
            new SenderAgreementToRestrictedMapper(administrativeDataMapper);

    /**
     * List-level mapper built around elementMapper. saveOrUpdate uses it to produce the restricted
     * agreements that the create/change payload holds.
     */
    private static final ObjectMapper<List<SenderAgreement>, List<RestrictedSenderAgreement>> collectionMapper =
            new CollectionMapper<>(elementMapper);

    /**
     * One extractor per remote operation, each typed to its request wrapper and response class.
     * Save and delete both expect ConfigurationObjectModifyOut but use separate extractors.
     */
    private WebServiceExtractor<JAXBElement<SenderAgreementQueryIn>, SenderAgreementQueryOut> queryExtractor;
    private WebServiceExtractor<JAXBElement<SenderAgreementReadIn>, SenderAgreementReadOut> readExtractor;
    private WebServiceExtractor<JAXBElement<SenderAgreementCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;
    private WebServiceExtractor<JAXBElement<SenderAgreementDeleteOpenForEditIn>, ConfigurationObjectModifyOut>
            deleteExtractor;
    /**
     * Passed unchanged into every requestRemoteService call, so all four operations share it.
     */
    private WebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * Leaves every extractor and the template factory null; only the other constructor assigns
     * them.
     */
    public SenderAgreementClientImpl() {
    }

    public SenderAgreementClientImpl(
            WebServiceExtractor<JAXBElement<SenderAgreementQueryIn>, SenderAgreementQueryOut> queryExtractor,
            WebServiceExtractor<JAXBElement<SenderAgreementReadIn>, SenderAgreementReadOut> readExtractor,
            WebServiceExtractor<JAXBElement<SenderAgreementCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
            WebServiceExtractor<JAXBElement<SenderAgreementDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
            WebServiceTemplateFactory webServiceTemplateFactory) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.deleteExtractor = deleteExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    /**
     * Returns the agreement IDs listed in the query response. The optional messageHeaderID is the
     * only filter this method can place in the payload.
     */
    @Override
    public List<MessageHeaderID> query(ConnectionProperties properties,
                                       MessageHeaderID messageHeaderID) throws DirectoryOperationException {
        LOGGER.debug("#query(ConnectionProperties properties): {}", properties);

        SenderAgreementQueryIn requestPayload = objectFactory.createSenderAgreementQueryIn();

        JAXBElement<SenderAgreementQueryIn> request = objectFactory.createSenderAgreementQueryRequest(requestPayload);

        // The payload object is already wrapped by this point. A null ID leaves the filter unset,
        // so the query carries no ID.
        if (messageHeaderID != null) {
            requestPayload.setSenderAgreementID(messageHeaderID);
        }


        WebServiceRequest<JAXBElement<SenderAgreementQueryIn>, SenderAgreementQueryOut> requestBean =
                new WebServiceRequest<>(request, SenderAgreementQueryOut.class, properties, DEFAULT_SERVICE);

        SenderAgreementQueryOut responseWrapper = queryExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        return responseWrapper.getSenderAgreementID();
    }

    /**
     * Fetches full agreements for the given IDs in a single request. An empty list sends a request
     * with no IDs, and a null list makes addAll throw NullPointerException.
     */
    @Override
    public List<SenderAgreement> read(ConnectionProperties properties,
                                      List<MessageHeaderID> agreementsIds) throws DirectoryOperationException {
        LOGGER.debug("#read(ConnectionProperties properties): {}", properties);

        SenderAgreementReadIn requestPayload = objectFactory.createSenderAgreementReadIn();
        requestPayload.getSenderAgreementID().addAll(agreementsIds);
        // Every read from this class uses the USER read context; callers cannot choose another.
        requestPayload.setReadContext(ReadContextCode.USER);

        JAXBElement<SenderAgreementReadIn> request = objectFactory.createSenderAgreementReadRequest(requestPayload);
        WebServiceRequest<JAXBElement<SenderAgreementReadIn>, SenderAgreementReadOut> requestBean =
                new WebServiceRequest<>(request, SenderAgreementReadOut.class, properties, DEFAULT_SERVICE);

        SenderAgreementReadOut responseWrapper = readExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        // The agreements are returned as the response holds them; unlike saveOrUpdate, read
        // applies no mapping.
        return responseWrapper.getSenderAgreement();
    }

    /**
     * Create and change share one payload type, and the flag only picks the wrapping request
     * element. changeListID must not be null, since its getChangeListID is called unconditionally.
     */
    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties properties,
                                                     List<SenderAgreement> senderAgreements,
                                                     ChangeListID changeListID,
                                                     boolean create) throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<SenderAgreement> senderAgreements, ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}",
                properties, senderAgreements, changeListID, create);

        SenderAgreementCreateChangeIn requestPayload =
                objectFactory.createSenderAgreementCreateChangeIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        // Agreements are converted to their restricted form before being added, with null passed
        // as mapForward's second argument.
        requestPayload.getSenderAgreement().addAll(
                collectionMapper.mapForward(senderAgreements, null));

        // For example, create=false wraps the payload with the change request element and
        // create=true with the create request element; the payload itself is the same.
        JAXBElement<SenderAgreementCreateChangeIn> request = create
                ? objectFactory.createSenderAgreementCreateRequest(requestPayload)
                : objectFactory.createSenderAgreementChangeRequest(requestPayload);

        WebServiceRequest<JAXBElement<SenderAgreementCreateChangeIn>, ConfigurationObjectModifyOut> requestBean =
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        // The response is returned only if checkErrorsIfNeed returns normally. The message embeds
        // the full agreement list so that a failure shows what was sent.
        checkErrorsIfNeed(
                response.getLogMessageCollection(),
                String.format("Error occurred while saving/changing sender agreements: \n %s", senderAgreements)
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

        SenderAgreementDeleteOpenForEditIn requestPayload = objectFactory.createSenderAgreementDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getSenderAgreementID().addAll(headerIDs);
        JAXBElement<SenderAgreementDeleteOpenForEditIn> request =
                objectFactory.createSenderAgreementDeleteRequest(requestPayload);

        WebServiceRequest<JAXBElement<SenderAgreementDeleteOpenForEditIn>, ConfigurationObjectModifyOut> requestBean =
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(
                webServiceTemplateFactory,
                requestBean
        );

        // Same check as in saveOrUpdate, but the message lists the IDs and uses %n, the platform
        // line separator, where saveOrUpdate uses a literal \n.
        checkErrorsIfNeed(
                response.getLogMessageCollection(),
                String.format("Error occurred while deleting sender agreements: %n %s", headerIDs)
        );

        return response;
    }

}
