package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.BusinessSystemClient;
import com.garravan.integration.directory.dto.BusinessSystem;
import com.garravan.integration.directory.dto.BusinessSystemCreateChangeIn;
import com.garravan.integration.directory.dto.BusinessSystemDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.BusinessSystemQueryIn;
import com.garravan.integration.directory.dto.BusinessSystemQueryOut;
import com.garravan.integration.directory.dto.BusinessSystemReadIn;
import com.garravan.integration.directory.dto.BusinessSystemReadOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedBusinessSystem;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.BusinessSystemToRestrictedMapper;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see BusinessSystemClient
 */
public class BusinessSystemClientImpl extends AbstractClient implements BusinessSystemClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(BusinessSystemClientImpl.class);
    private static final String DEFAULT_SERVICE = "/BusinessSystemInService/BusinessSystemInImplBean";

    private static final ObjectMapper<List<BusinessSystem>, List<RestrictedBusinessSystem>> collectionMapper =
            new CollectionMapper<>(new BusinessSystemToRestrictedMapper(administrativeDataMapper));

    private final WebServiceExtractor<JAXBElement<BusinessSystemQueryIn>, BusinessSystemQueryOut> queryExtractor;
    private final WebServiceExtractor<JAXBElement<BusinessSystemReadIn>, BusinessSystemReadOut> readExtractor;
    private final WebServiceExtractor<JAXBElement<BusinessSystemCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;
    private final WebServiceExtractor<JAXBElement<BusinessSystemDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor;
    private final WebServiceTemplateFactory webServiceTemplateFactory;

    public BusinessSystemClientImpl(
            WebServiceExtractor<JAXBElement<BusinessSystemQueryIn>, BusinessSystemQueryOut> queryExtractor,
            WebServiceExtractor<JAXBElement<BusinessSystemReadIn>, BusinessSystemReadOut> readExtractor,
            WebServiceExtractor<JAXBElement<BusinessSystemCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
            WebServiceExtractor<JAXBElement<BusinessSystemDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
            WebServiceTemplateFactory webServiceTemplateFactory) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.deleteExtractor = deleteExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    @Override
    public List<CommunicationComponentID> query(ConnectionProperties properties, CommunicationComponentID systemID) {
        LOGGER.debug("#query(ConnectionProperties properties, CommunicationComponentID systemID): {}, {}", properties, systemID);
        BusinessSystemQueryIn requestPayload = objectFactory.createBusinessSystemQueryIn();
        requestPayload.setBusinessSystemID(systemID);
        return queryExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createBusinessSystemQueryRequest(requestPayload), BusinessSystemQueryOut.class, properties, DEFAULT_SERVICE)
        ).getBusinessSystemID();
    }

    @Override
    public List<BusinessSystem> read(ConnectionProperties properties, List<CommunicationComponentID> systemIDs) {
        LOGGER.debug("#read(ConnectionProperties properties, List<CommunicationComponentID> systemIDs): {}, {}", properties, systemIDs);
        BusinessSystemReadIn requestPayload = objectFactory.createBusinessSystemReadIn();
        requestPayload.getBusinessSystemID().addAll(systemIDs);
        requestPayload.setReadContext(ReadContextCode.USER);
        return readExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createBusinessSystemReadRequest(requestPayload), BusinessSystemReadOut.class, properties, DEFAULT_SERVICE)
        ).getBusinessSystem();
    }

    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties properties, List<BusinessSystem> businessSystems,
                                                     ChangeListID changeListID, boolean create) throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<BusinessSystem> businessSystems, ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}",
                properties, businessSystems, changeListID, create);
        BusinessSystemCreateChangeIn requestPayload = objectFactory.createBusinessSystemCreateChangeIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getBusinessSystem().addAll(collectionMapper.mapForward(businessSystems, null));
        JAXBElement<BusinessSystemCreateChangeIn> request = create
                ? objectFactory.createBusinessSystemCreateRequest(requestPayload)
                : objectFactory.createBusinessSystemChangeRequest(requestPayload);
        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(webServiceTemplateFactory,
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while saving/changing business systems: \n %s", businessSystems));
        return response;
    }

    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties properties, List<CommunicationComponentID> systemIDs,
                                               ChangeListID changeListID) throws DirectoryOperationException {
        LOGGER.debug("#delete(ConnectionProperties properties, List<CommunicationComponentID> systemIDs, ChangeListID changeListID): \n{},\n{},\n{}",
                properties, systemIDs, changeListID);
        BusinessSystemDeleteOpenForEditIn requestPayload = objectFactory.createBusinessSystemDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getBusinessSystemID().addAll(systemIDs);
        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createBusinessSystemDeleteRequest(requestPayload), ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while deleting business systems: %n %s", systemIDs));
        return response;
    }
}
