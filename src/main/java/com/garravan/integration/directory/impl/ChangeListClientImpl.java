package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.ChangeListClient;
import com.garravan.integration.directory.dto.ChangeListCreateOut;
import com.garravan.integration.directory.dto.ChangeListGetObjectIdentifiersOut;
import com.garravan.integration.directory.dto.ChangeListGetStateOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.dto.RestrictedChangeListID;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Change lists of the Integration Directory: the objects that clients create, change and delete are kept in a
 * change list until it is activated (or reverted)
 */
public class ChangeListClientImpl extends AbstractClient implements ChangeListClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChangeListClientImpl.class);
    private static final String DEFAULT_SERVICE = "/ChangeListInService/ChangeListInImplBean";
    private static final String DESCRIPTION_LANGUAGE = "EN";
    private static final String OPEN_STATE = "Open";

    private final WebServiceExtractor<JAXBElement<RestrictedChangeListID>, ChangeListCreateOut> createExtractor;
    private final WebServiceExtractor<JAXBElement<String>, LogMessageCollection> activateRevertExtractor;
    private final WebServiceExtractor<JAXBElement<String>, ChangeListGetStateOut> stateExtractor;
    private final WebServiceExtractor<JAXBElement<String>, ChangeListGetObjectIdentifiersOut> objectIdentifiersExtractor;
    private final WebServiceTemplateFactory webServiceTemplateFactory;

    public ChangeListClientImpl(WebServiceExtractor<JAXBElement<RestrictedChangeListID>, ChangeListCreateOut> createExtractor,
                                WebServiceExtractor<JAXBElement<String>, LogMessageCollection> activateRevertExtractor,
                                WebServiceExtractor<JAXBElement<String>, ChangeListGetStateOut> stateExtractor,
                                WebServiceExtractor<JAXBElement<String>, ChangeListGetObjectIdentifiersOut> objectIdentifiersExtractor,
                                WebServiceTemplateFactory webServiceTemplateFactory) {
        this.createExtractor = createExtractor;
        this.activateRevertExtractor = activateRevertExtractor;
        this.stateExtractor = stateExtractor;
        this.objectIdentifiersExtractor = objectIdentifiersExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    @Override
    public ChangeListGetObjectIdentifiersOut getObjectIdentifiers(ConnectionProperties properties, String changeListId) throws DirectoryOperationException {
        LOGGER.debug("#getObjectIdentifiers(ConnectionProperties properties, String changeListId): {}, {}", properties, changeListId);
        ChangeListGetObjectIdentifiersOut response = objectIdentifiersExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createChangeListGetObjectIdentifiersRequest(changeListId), ChangeListGetObjectIdentifiersOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(), String.format("Error occurred while reading the objects of change list %s", changeListId));
        return response;
    }

    /**
     * @throws DirectoryOperationException if the change list is unknown or not open (activated, reverted)
     */
    @Override
    public void validateChangelist(ConnectionProperties properties, String changeListId) throws DirectoryOperationException {
        LOGGER.debug("#validateChangelist(ConnectionProperties properties, String changeListId): {}, {}", properties, changeListId);
        ChangeListGetStateOut response = stateExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createChangeListGetStateRequest(changeListId), ChangeListGetStateOut.class, properties, DEFAULT_SERVICE));
        checkErrors(response.getLogMessageCollection(), String.format("Change list %s can't be used", changeListId));
        if (!OPEN_STATE.equals(response.getState())) {
            throw new DirectoryOperationException(String.format("Change list %s is not open: %s", changeListId, response.getState()));
        }
    }

    @Override
    public ChangeListID create(ConnectionProperties properties) throws DirectoryOperationException {
        return create(properties, null);
    }

    @Override
    public ChangeListID create(ConnectionProperties properties, String description) throws DirectoryOperationException {
        return create(properties, description, null);
    }

    /**
     * @param user - the user the change list is created for; the connection's user if null
     */
    @Override
    public ChangeListID create(ConnectionProperties properties, String description, String user) throws DirectoryOperationException {
        LOGGER.debug("#create(ConnectionProperties properties, String description, String user): {}, {}, {}", properties, description, user);
        RestrictedChangeListID requestPayload = objectFactory.createRestrictedChangeListID();
        if (description != null) {
            requestPayload.getDescription().add(new LONGDescription(description, DESCRIPTION_LANGUAGE));
        }
        requestPayload.setUserAccountID(user);
        ChangeListCreateOut response = createExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createChangeListCreateRequest(requestPayload), ChangeListCreateOut.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response.getLogMessageCollection(), "Error occurred while creating a change list");
        return response.getChangeListID();
    }

    @Override
    public LogMessageCollection activate(ConnectionProperties properties, ChangeListID changeListId) throws DirectoryOperationException {
        return activate(properties, changeListId.getChangeListID());
    }

    @Override
    public LogMessageCollection activate(ConnectionProperties properties, String changeList) throws DirectoryOperationException {
        LOGGER.debug("#activate(ConnectionProperties properties, String changeList): {}, {}", properties, changeList);
        return closeChangeList(properties, objectFactory.createChangeListActivateRequest(changeList), "activating");
    }

    @Override
    public LogMessageCollection revert(ConnectionProperties properties, ChangeListID changeListId) throws DirectoryOperationException {
        return revert(properties, changeListId.getChangeListID());
    }

    @Override
    public LogMessageCollection revert(ConnectionProperties properties, String changeList) throws DirectoryOperationException {
        LOGGER.debug("#revert(ConnectionProperties properties, String changeList): {}, {}", properties, changeList);
        return closeChangeList(properties, objectFactory.createChangeListRevertRequest(changeList), "reverting");
    }

    private LogMessageCollection closeChangeList(ConnectionProperties properties, JAXBElement<String> request, String action) throws DirectoryOperationException {
        LogMessageCollection response = activateRevertExtractor.requestRemoteService(webServiceTemplateFactory,
                new WebServiceRequest<>(request, LogMessageCollection.class, properties, DEFAULT_SERVICE));
        checkErrorsIfNeed(response, String.format("Error occurred while %s change list %s", action, request.getValue()));
        return response;
    }
}
