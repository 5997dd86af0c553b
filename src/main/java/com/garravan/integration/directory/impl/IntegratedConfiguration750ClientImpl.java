package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.IntegratedConfiguration750Client;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfiguration750CreateChangeIn;
import com.garravan.integration.directory.dto.IntegratedConfiguration750ReadOut;
import com.garravan.integration.directory.dto.IntegratedConfigurationQueryIn;
import com.garravan.integration.directory.dto.IntegratedConfigurationQueryOut;
import com.garravan.integration.directory.dto.IntegratedConfigurationReadIn;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedIntegratedConfiguration750;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.IntegratedConfiguration750ToRestrictedMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the Integration Directory's service for integrated configurations in the 7.5 format;
 * query and read use the request types of the classic service
 */
public class IntegratedConfiguration750ClientImpl extends AbstractClient implements IntegratedConfiguration750Client {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntegratedConfiguration750ClientImpl.class);
    private static final String DEFAULT_SERVICE = "/IntegratedConfiguration750InService/IntegratedConfiguration750InImplBean";

    private static final ObjectMapper<List<IntegratedConfiguration750>, List<RestrictedIntegratedConfiguration750>> collectionMapper =
            new CollectionMapper<>(new IntegratedConfiguration750ToRestrictedMapper(administrativeDataMapper));

    private final WebServiceExtractor<JAXBElement<IntegratedConfigurationQueryIn>, IntegratedConfigurationQueryOut> queryExtractor;
    private final WebServiceExtractor<JAXBElement<IntegratedConfigurationReadIn>, IntegratedConfiguration750ReadOut> readExtractor;
    private final WebServiceExtractor<JAXBElement<IntegratedConfiguration750CreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;
    private final WebServiceTemplateFactory webServiceTemplateFactory;

    public IntegratedConfiguration750ClientImpl(
            WebServiceExtractor<JAXBElement<IntegratedConfigurationQueryIn>, IntegratedConfigurationQueryOut> queryExtractor,
            WebServiceExtractor<JAXBElement<IntegratedConfigurationReadIn>, IntegratedConfiguration750ReadOut> readExtractor,
            WebServiceExtractor<JAXBElement<IntegratedConfiguration750CreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
            WebServiceTemplateFactory webServiceTemplateFactory) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    @Override
    public List<MessageHeaderID> query(ConnectionProperties properties, MessageHeaderID id) {
        LOGGER.debug("#query(ConnectionProperties properties, MessageHeaderID id): {}, {}", properties, id);
        IntegratedConfigurationQueryIn requestPayload = objectFactory.createIntegratedConfigurationQueryIn();
        requestPayload.setIntegratedConfigurationID(id);
        return queryExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createIntegratedConfigurationQueryRequest(requestPayload), IntegratedConfigurationQueryOut.class, properties, DEFAULT_SERVICE)
        ).getIntegratedConfigurationID();
    }

    @Override
    public List<IntegratedConfiguration750> read(ConnectionProperties properties, List<MessageHeaderID> ids) {
        LOGGER.debug("#read(ConnectionProperties properties, List<MessageHeaderID> ids): {}, {}", properties, ids);
        IntegratedConfigurationReadIn requestPayload = objectFactory.createIntegratedConfigurationReadIn();
        requestPayload.getIntegratedConfigurationID().addAll(ids);
        requestPayload.setReadContext(ReadContextCode.USER);
        return readExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createIntegratedConfigurationReadRequest(requestPayload), IntegratedConfiguration750ReadOut.class, properties, DEFAULT_SERVICE)
        ).getIntegratedConfiguration();
    }

    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties properties, List<IntegratedConfiguration750> integratedConfigurations,
                                                     ChangeListID changeListID, boolean create) throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<IntegratedConfiguration750> integratedConfigurations, ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}",
                properties, integratedConfigurations, changeListID, create);
        IntegratedConfiguration750CreateChangeIn requestPayload = objectFactory.createIntegratedConfiguration750CreateChangeIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getIntegratedConfiguration().addAll(collectionMapper.mapForward(integratedConfigurations, null));
        JAXBElement<IntegratedConfiguration750CreateChangeIn> request = create
                ? objectFactory.createIntegratedConfiguration750CreateRequest(requestPayload)
                : objectFactory.createIntegratedConfiguration750ChangeRequest(requestPayload);
        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(webServiceTemplateFactory,
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while saving/changing integrated configurations: \n %s", integratedConfigurations));
        return response;
    }

    /**
     * @return whether the system offers the 7.5 service (older releases answer its query with an error)
     */
    @Override
    public boolean isServiceAvailable(ConnectionProperties properties) {
        try {
            query(properties, null);
            return true;
        } catch (RuntimeException ex) {
            LOGGER.debug("Integrated configuration 7.5 service is not available: {}", ex.getMessage());
            return false;
        }
    }
}
