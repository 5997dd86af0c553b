/*
 * Wraps a remote directory web service for configuration scenarios, following the same four-step
 * pattern for query, read, create-or-change and delete. Each operation fills a payload from the
 * inherited objectFactory, turns it into a JAXBElement, and pairs it with its response class, the
 * caller's connection settings and the fixed service path in a WebServiceRequest. The operation's
 * own extractor then executes that request using the shared template factory. Scenarios are mapped
 * to their restricted form only when written; query and read return what the service sends back.
 * The write operations run the inherited checkErrorsIfNeed on the response's log messages before
 * returning the response.
 */
package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.ConfigurationScenarioClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.ConfigurationScenario;
import com.garravan.integration.directory.dto.ConfigurationScenarioCreateChangeIn;
import com.garravan.integration.directory.dto.ConfigurationScenarioDeleteOpenForEditIn;
import com.garravan.integration.directory.dto.ConfigurationScenarioQueryIn;
import com.garravan.integration.directory.dto.ConfigurationScenarioQueryOut;
import com.garravan.integration.directory.dto.ConfigurationScenarioReadIn;
import com.garravan.integration.directory.dto.ConfigurationScenarioReadOut;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.RestrictedConfigurationScenario;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.CollectionMapper;
import com.garravan.integration.directory.mapper.ConfigurationScenarioToRestrictedMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationScenarioClientImpl extends AbstractClient implements ConfigurationScenarioClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationScenarioClientImpl.class);

    /**
     * Service path shared by every operation of this class; only the request element wrapped
     * around the payload tells the operations apart.
     */
    private static final String DEFAULT_SERVICE = "/ConfigurationScenarioInService/ConfigurationScenarioInImplBean";

    /**
     * Static, so it is created once at class load from the inherited administrativeDataMapper and
     * reused by all instances; maps a single scenario to RestrictedConfigurationScenario.
     */
    private static final ObjectMapper<ConfigurationScenario, RestrictedConfigurationScenario> elementMapper =
        new ConfigurationScenarioToRestrictedMapper(administrativeDataMapper);

    /**
     * Maps a whole list by delegating each entry to elementMapper; saveOrUpdate is its only user.
     */
    private static final ObjectMapper<List<ConfigurationScenario>, List<RestrictedConfigurationScenario>> collectionMapper =
        new CollectionMapper<>(elementMapper);

    /**
     * Each operation has its own extractor whose generic types fix which request element it sends
     * and which response class it yields.
     */
    private WebServiceExtractor<JAXBElement<ConfigurationScenarioQueryIn>, ConfigurationScenarioQueryOut> queryExtractor;

    private WebServiceExtractor<JAXBElement<ConfigurationScenarioReadIn>, ConfigurationScenarioReadOut> readExtractor;

    private WebServiceExtractor<JAXBElement<ConfigurationScenarioCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;

    private WebServiceExtractor<JAXBElement<ConfigurationScenarioDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor;

    /**
     * Handed to each extractor call; this class never uses it on its own.
     */
    private WebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * All collaborators stay null with this constructor, so they must be assigned before any
     * operation runs or the extractor call throws a NullPointerException.
     */
    public ConfigurationScenarioClientImpl() {
    }

    /**
     * Assigns the five collaborators without validation.
     */
    public ConfigurationScenarioClientImpl(
        WebServiceExtractor<JAXBElement<ConfigurationScenarioQueryIn>, ConfigurationScenarioQueryOut> queryExtractor,
        WebServiceExtractor<JAXBElement<ConfigurationScenarioReadIn>, ConfigurationScenarioReadOut> readExtractor,
        WebServiceExtractor<JAXBElement<ConfigurationScenarioCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
        WebServiceExtractor<JAXBElement<ConfigurationScenarioDeleteOpenForEditIn>, ConfigurationObjectModifyOut> deleteExtractor,
        WebServiceTemplateFactory webServiceTemplateFactory) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.deleteExtractor = deleteExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    @Override
    public List<String> query(ConnectionProperties properties, String configurationScenarioID) throws DirectoryOperationException {
        LOGGER.debug("#query(ConnectionProperties properties, String configurationScenarioID): {}, {}", properties, configurationScenarioID);
        ConfigurationScenarioQueryIn requestPayload = objectFactory.createConfigurationScenarioQueryIn();
        // With a null ID the payload field is left unset and the request goes out without a
        // scenario ID; otherwise the given ID is set.
        if (configurationScenarioID != null) {
            requestPayload.setConfigurationScenarioID(configurationScenarioID);
        }

        JAXBElement<ConfigurationScenarioQueryIn> request = objectFactory.createConfigurationScenarioQueryRequest(requestPayload);

        // The response class given here is what the extractor returns; properties and
        // DEFAULT_SERVICE tell it where to send the request.
        WebServiceRequest<JAXBElement<ConfigurationScenarioQueryIn>, ConfigurationScenarioQueryOut> requestBean =
            new WebServiceRequest<>(request, ConfigurationScenarioQueryOut.class, properties, DEFAULT_SERVICE);

        ConfigurationScenarioQueryOut response = queryExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // The ID list from the response is returned as is.
        return response.getConfigurationScenarioID();
    }

    @Override
    public List<ConfigurationScenario> read(ConnectionProperties properties, List<String> scenarioIds)
        throws DirectoryOperationException {
        LOGGER.debug("#read(ConnectionProperties properties, List<String> scenarioIds): {}, {}", properties, scenarioIds);
        ConfigurationScenarioReadIn requestPayload = objectFactory.createConfigurationScenarioReadIn();
        // Appends the requested IDs in order; a null list cannot be appended and an empty one
        // produces a request with no IDs.
        requestPayload.getConfigurationScenarioID().addAll(scenarioIds);
        // The read context is fixed to USER for every call.
        requestPayload.setReadContext(ReadContextCode.USER);

        JAXBElement<ConfigurationScenarioReadIn> request = objectFactory.createConfigurationScenarioReadRequest(requestPayload);

        WebServiceRequest<JAXBElement<ConfigurationScenarioReadIn>, ConfigurationScenarioReadOut> requestBean =
            new WebServiceRequest<>(request, ConfigurationScenarioReadOut.class, properties, DEFAULT_SERVICE);

        ConfigurationScenarioReadOut response = readExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // Returns full ConfigurationScenario objects straight from the response; no reverse
        // mapping takes place.
        return response.getConfigurationScenario();
    }

    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties properties,
        List<ConfigurationScenario> configurationScenarios,
        ChangeListID changeListID,
        boolean create)
        throws DirectoryOperationException {
        LOGGER.debug("#saveOrUpdate(ConnectionProperties properties, List<ConfigurationScenario> configurationScenarios, " +
            "ChangeListID changeListID, boolean create): \n{},\n{},\n{},\n{}", properties, configurationScenarios, changeListID, create);
        ConfigurationScenarioCreateChangeIn requestPayload = objectFactory.createConfigurationScenarioCreateChangeIn();
        // A null changeListID throws here, before the payload or request exists.
        requestPayload.setChangeListID(changeListID.getChangeListID());
        // Converts the caller's scenarios through collectionMapper with a null second argument and
        // adds the restricted results to the payload in list order.
        requestPayload.getConfigurationScenario().addAll(collectionMapper.mapForward(configurationScenarios, null));

        JAXBElement<ConfigurationScenarioCreateChangeIn> request;
        // The create flag selects only the JAXB element name, create for true and change for
        // false, around one shared payload; both go through saveChangeExtractor.
        if (create) {
            request = objectFactory.createConfigurationScenarioCreateRequest(requestPayload);
        } else {
            request = objectFactory.createConfigurationScenarioChangeRequest(requestPayload);
        }

        WebServiceRequest<JAXBElement<ConfigurationScenarioCreateChangeIn>, ConfigurationObjectModifyOut> requestBean =
            new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = saveChangeExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // Checks the log messages returned by the service, naming the submitted scenarios in the
        // message, and only then returns the response to the caller.
        checkErrorsIfNeed(response.getLogMessageCollection(),
            String.format("Error occurred while saving/changing configuration scenarios: \n %s", configurationScenarios));
        return response;
    }

    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties properties, List<String> scenarioIds, ChangeListID changeListID)
        throws DirectoryOperationException {
        LOGGER.debug("#delete(ConnectionProperties properties, List<String> scenarioIds, ChangeListID changeListID): \n{},\n{},\n{}",
            properties, scenarioIds, changeListID);
        ConfigurationScenarioDeleteOpenForEditIn requestPayload = objectFactory.createConfigurationScenarioDeleteOpenForEditIn();
        requestPayload.setChangeListID(changeListID.getChangeListID());
        // Adds the IDs to delete after the change list is set; the order of these two setters does
        // not matter to each other.
        requestPayload.getConfigurationScenarioID().addAll(scenarioIds);

        JAXBElement<ConfigurationScenarioDeleteOpenForEditIn> request = objectFactory.createConfigurationScenarioDeleteRequest(requestPayload);

        WebServiceRequest<JAXBElement<ConfigurationScenarioDeleteOpenForEditIn>, ConfigurationObjectModifyOut> requestBean =
            new WebServiceRequest<>(request, ConfigurationObjectModifyOut.class, properties, DEFAULT_SERVICE);

        ConfigurationObjectModifyOut response = deleteExtractor.requestRemoteService(webServiceTemplateFactory, requestBean);
        // This message uses %n, which String.format turns into the platform line separator, where
        // the other messages in these clients embed a literal newline.
        checkErrorsIfNeed(response.getLogMessageCollection(),
            String.format("Error occurred while deleting configuration scenarios: %n %s", scenarioIds));
        return response;
    }

}
