package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.IntegratedConfigurationClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.IntegratedConfigurationCreateChangeIn;
import com.garravan.integration.directory.dto.IntegratedConfigurationDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.IntegratedConfigurationQueryIn;
import com.garravan.integration.directory.dto.IntegratedConfigurationQueryOut;
import com.garravan.integration.directory.dto.IntegratedConfigurationReadIn;
import com.garravan.integration.directory.dto.IntegratedConfigurationReadOut;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedIntegratedConfiguration;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.IntegratedConfigurationToRestrictedMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see IntegratedConfigurationClient
 */
public class IntegratedConfigurationClientImpl extends AbstractClient implements IntegratedConfigurationClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntegratedConfigurationClientImpl.class);
    private static final String DEFAULT_SERVICE = "/IntegratedConfigurationInService/IntegratedConfigurationInImplBean";

    private static final ObjectMapper<List<IntegratedConfiguration>, List<RestrictedIntegratedConfiguration>> collectionMapper =
            new CollectionMapper<>(new IntegratedConfigurationToRestrictedMapper(administrativeDataMapper));

    private final WebServiceExtractor<JAXBElement<IntegratedConfigurationQueryIn>, IntegratedConfigurationQueryOut> queryExtractor;
    private final WebServiceExtractor<JAXBElement<IntegratedConfigurationReadIn>, IntegratedConfigurationReadOut> readExtractor;
    private final WebServiceExtractor<JAXBElement<IntegratedConfigurationCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;
    private final WebServiceExtractor<JAXBElement<IntegratedConfigurationDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor;
    private final WebServiceTemplateFactory webServiceTemplateFactory;

    public IntegratedConfigurationClientImpl(
            WebServiceExtractor<JAXBElement<IntegratedConfigurationQueryIn>, IntegratedConfigurationQueryOut> queryExtractor,
            WebServiceExtractor<JAXBElement<IntegratedConfigurationReadIn>, IntegratedConfigurationReadOut> readExtractor,
            WebServiceExtractor<JAXBElement<IntegratedConfigurationCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
            WebServiceExtractor<JAXBElement<IntegratedConfigurationDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
            WebServiceTemplateFactory webServiceTemplateFactory) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.deleteExtractor = deleteExtractor;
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
    public List<IntegratedConfiguration> read(ConnectionProperties properties, List<MessageHeaderID> ids) {
        LOGGER.debug("#read(ConnectionProperties properties, List<MessageHeaderID> ids): {}, {}", properties, ids);
        IntegratedConfigurationReadIn requestPayload = objectFactory.createIntegratedConfigurationReadIn();
        requestPayload.getIntegratedConfigurationID().addAll(ids);
        requestPayload.setReadContext(ReadContextCode.USER);
        return readExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createIntegratedConfigurationReadRequest(requestPayload), IntegratedConfigurationReadOut.class, properties, DEFAULT_SERVICE)
        ).getIntegratedConfiguration();
    }

    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties properties, List<IntegratedConfiguration> integratedConfigurations,
                                                     ChangeListID changeListID, boolean create) throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<IntegratedConfiguration> integratedConfigurations, ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}",
                properties, integratedConfigurations, changeListID, create);
        IntegratedConfigurationCreateChangeIn requestPayload = objectFactory.createIntegratedConfigurationCreateChangeIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getIntegratedConfiguration().addAll(collectionMapper.mapForward(integratedConfigurations, null));
        JAXBElement<IntegratedConfigurationCreateChangeIn> request = create
                ? objectFactory.createIntegratedConfigurationCreateRequest(requestPayload)
                : objectFactory.createIntegratedConfigurationChangeRequest(requestPayload);
        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(webServiceTemplateFactory,
                new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while saving/changing integrated configurations: \n %s", integratedConfigurations));
        return response;
    }

    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties properties, List<MessageHeaderID> ids,
                                               ChangeListID changeListID) throws DirectoryOperationException {
        LOGGER.debug("#delete(ConnectionProperties properties, List<MessageHeaderID> ids, ChangeListID changeListID): \n{},\n{},\n{}",
                properties, ids, changeListID);
        IntegratedConfigurationDeleteOpenForEditIn requestPayload = objectFactory.createIntegratedConfigurationDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        requestPayload.getIntegratedConfigurationID().addAll(ids);
        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createIntegratedConfigurationDeleteRequest(requestPayload), ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(),
                String.format("Error occurred while deleting integrated configurations: %n %s", ids));
        return response;
    }
}
