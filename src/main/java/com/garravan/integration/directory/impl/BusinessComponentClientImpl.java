package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.BusinessComponentClient;
import com.garravan.integration.directory.dto.BusinessComponent;
import com.garravan.integration.directory.dto.BusinessComponentCreateChangeIn;
import com.garravan.integration.directory.dto.BusinessComponentDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.BusinessComponentQueryIn;
import com.garravan.integration.directory.dto.BusinessComponentQueryOut;
import com.garravan.integration.directory.dto.BusinessComponentReadIn;
import com.garravan.integration.directory.dto.BusinessComponentReadOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedBusinessComponent;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.ComponentCommonToRestrictedMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Web service client implementation for Business Component
 * entities directory operations
 * </p>
 */
public class BusinessComponentClientImpl extends AbstractClient implements BusinessComponentClient {

    /**
     * Logs full request arguments at debug level only.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(BusinessComponentClientImpl.class);

    /**
     * Default service path
     */
    private static final String DEFAULT_SERVICE = "/BusinessComponentInService/BusinessComponentInImplBean";

    /**
     * Element mapper for business component
     */
    private static final ObjectMapper<BusinessComponent, RestrictedBusinessComponent> elementMapper = new ComponentCommonToRestrictedMapper(administrativeDataMapper);

    /**
     * Collection mapper for business component list
     */
    private static final ObjectMapper<List<BusinessComponent>, List<RestrictedBusinessComponent>> collectionMapper = new CollectionMapper<>(elementMapper);

    /**
     * Web service extractor bean for query component
     */
    private WebServiceExtractor<JAXBElement<BusinessComponentQueryIn>, BusinessComponentQueryOut> queryExtractor;

    /**
     * Web service extractor bean for read component
     */
    private WebServiceExtractor<JAXBElement<BusinessComponentReadIn>, BusinessComponentReadOut> readExtractor;

    /**
     * Web service extractor bean for save change
     */
    private WebServiceExtractor<JAXBElement<BusinessComponentCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;

    /**
     * Web service extractor bean for delete component
     */
    private WebServiceExtractor<JAXBElement<BusinessComponentDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor;

    /**
     * Web service template factory bean for web service preparation
     */
    private WebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * Leaves all extractors and the template factory null. Each operation dereferences one of
     * them, so they must be populated before use.
     */
    public BusinessComponentClientImpl() {}

    /**
     * @param queryExtractor           - template for query component request payload and response extraction
     * @param readExtractor            - template for read component request payload and response extraction
     * @param saveChangeExtractor      - template for save-change component request payload and response extraction
     * @param deleteExtractor          - template for delete component request payload and response extraction
     * @param webServiceTemplateFactory - factory for web service templates
     */
    public BusinessComponentClientImpl(WebServiceExtractor<JAXBElement<BusinessComponentQueryIn>, BusinessComponentQueryOut> queryExtractor,
                                       WebServiceExtractor<JAXBElement<BusinessComponentReadIn>, BusinessComponentReadOut> readExtractor,
                                       WebServiceExtractor<JAXBElement<BusinessComponentCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
                                       WebServiceExtractor<JAXBElement<BusinessComponentDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
                                       WebServiceTemplateFactory webServiceTemplateFactory) {
        // No null checks are made. A missing extractor surfaces only when its operation is called.
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.deleteExtractor = deleteExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    /**
     * Query method - returns communication component identifiers
     *
     * @param properties    - service connection parameters
     * @param componentID - query parameter for search
     * @return list of found communication component identifiers
     * @throws DirectoryOperationException if the service request fails
     */
    @Override
    public List<CommunicationComponentID> query(ConnectionProperties properties,
                                                CommunicationComponentID componentID) throws DirectoryOperationException {

        // The arguments are logged before any validation.
        LOGGER.debug("#query(ConnectionProperties properties, CommunicationComponentID componentID): {}, {}", properties, componentID);
        BusinessComponentQueryIn requestPayload = objectFactory.createBusinessComponentQueryIn();
        // A null componentID sends the query without a business component ID element.
        if (componentID != null) {
            requestPayload.setBusinessComponentID(componentID);
        }
        // The wrapping element, not the payload class, names the query operation.
        JAXBElement<BusinessComponentQueryIn> request = objectFactory.createBusinessComponentQueryRequest(requestPayload);

        // All four operations post to the same DEFAULT_SERVICE path. The operation is selected by
        // the request element.
        WebServiceRequest<JAXBElement<BusinessComponentQueryIn>, BusinessComponentQueryOut> requestBean =
                new WebServiceRequest<>(request, BusinessComponentQueryOut.class, properties, DEFAULT_SERVICE);

        BusinessComponentQueryOut response = queryExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);

        // The query result is returned without checkErrorsIfNeed, so suppressErrorHandling has no
        // effect here.
        return response.getBusinessComponentID();
    }

    /**
     * Read method - returns business components for list of component identifiers
     *
     * @param properties    - service connection parameters
     * @param componentIDs - query parameter for search
     * @return list of found business components
     * @throws DirectoryOperationException if the service request fails
     */
    @Override
    public List<BusinessComponent> read(ConnectionProperties properties, List<CommunicationComponentID> componentIDs)
            throws DirectoryOperationException {

        LOGGER.debug("#read(ConnectionProperties properties, List<CommunicationComponentID> componentIDs): {},{}", properties, componentIDs);

        BusinessComponentReadIn requestPayload = objectFactory.createBusinessComponentReadIn();
        // componentIDs must be non-null, because addAll throws otherwise. An empty list sends a
        // read with no IDs.
        requestPayload.getBusinessComponentID().addAll(componentIDs);
        // Always reads in the USER context. No other context can be chosen through this method.
        requestPayload.setReadContext(ReadContextCode.USER);
        JAXBElement<BusinessComponentReadIn> request = objectFactory.createBusinessComponentReadRequest(requestPayload);

        WebServiceRequest<JAXBElement<BusinessComponentReadIn>, BusinessComponentReadOut> requestBean =
                new WebServiceRequest<>(request, BusinessComponentReadOut.class, properties, DEFAULT_SERVICE);

        // Like query, the read result skips the log check and returns the service list directly.
        return readExtractor.requestRemoteService(webServiceTemplateFactory, requestBean).getBusinessComponent();
    }

    /**
     * Save-change method - for creation and updating business component objects
     *
     * @param properties         - service connection parameters
     * @param businessComponents - list of business components for creation/updating
     * @param changeListID       - change list for operations execution
     * @param create             - whether creation operation will be executed
     * @return result of performed operations
     * @throws DirectoryOperationException if the service request fails or the operation returns errors
     */
    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(
            ConnectionProperties properties,
            List<BusinessComponent> businessComponents,
            ChangeListID changeListID,
            boolean create) throws DirectoryOperationException {

        // The full component list is logged at debug level, which can be large.
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<BusinessComponent> businessComponents, ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}"
                , properties, businessComponents, changeListID, create);

        BusinessComponentCreateChangeIn requestPayload = objectFactory.createBusinessComponentCreateChangeIn();
        // changeListID must be non-null. Only its inner ID value is copied into the payload.
        requestPayload.setChangeListID(changeListID.getChangeListID());
        // Components are converted to the restricted form through elementMapper before sending.
        // businessComponents must be non-null for the mapping.
        requestPayload.getBusinessComponent().addAll(collectionMapper.mapForward(businessComponents, null));
        JAXBElement<BusinessComponentCreateChangeIn> request;
        // Create and change share one payload. Only the wrapping element decides which operation
        // the service runs.
        if (create) {
            request = objectFactory.createBusinessComponentCreateRequest(requestPayload);
        } else {
            request = objectFactory.createBusinessComponentChangeRequest(requestPayload);
        }

        WebServiceRequest<JAXBElement<BusinessComponentCreateChangeIn>, ConfigurationObjectModifyOut> requestBean =
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // The exception message embeds the whole component list through its string form.
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while saving/changing business components: \n %s", businessComponents));
        // The response is returned even when errors were suppressed, so callers can inspect its
        // log.
        return response;
    }

    /**
     * Delete method - removes business components
     *
     * @param properties    - service connection parameters
     * @param componentIDs - business components to delete
     * @param changeListID - change list for operations execution
     * @return result of deletion
     * @throws DirectoryOperationException if the service request fails or the operation returns errors
     */
    @Override
    public ConfigurationObjectModifyOut delete(
            ConnectionProperties properties,
            List<CommunicationComponentID> componentIDs,
            ChangeListID changeListID) throws DirectoryOperationException {

        LOGGER.debug("#delete(ConnectionProperties properties, List<CommunicationComponentID> componentIDs, ChangeListID changeListID): \n{},\n{},\n{}"
                , properties, componentIDs, changeListID);

        // Delete uses the open-for-edit delete payload with the same change list rules as
        // saveOrUpdate.
        BusinessComponentDeleteOpenForEditIn requestPayload = objectFactory.createBusinessComponentDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        // componentIDs must be non-null. An empty list sends a delete with no IDs.
        requestPayload.getBusinessComponentID().addAll(componentIDs);
        JAXBElement<BusinessComponentDeleteOpenForEditIn> request = objectFactory.createBusinessComponentDeleteRequest(requestPayload);

        WebServiceRequest<JAXBElement<BusinessComponentDeleteOpenForEditIn>, ConfigurationObjectModifyOut> requestBean =
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // The error text lists the component IDs that were requested, not only the ones that
        // failed.
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while deleting business components: \n %s", componentIDs));
        return response;
    }

}
