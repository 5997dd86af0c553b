/*
 * Creates a chain object that groups a sender integration flow with a list of chained flows for
 * one agent in an organization. createIFlowChain validates the request and rejects a name already
 * used by a non-deleted chain or flow of that agent. It then loads the sender and the chained
 * flows and builds the chain with buildIflowChain. It records those flows in the chain's
 * additional data and inserts the data row and the integration object within one transaction.
 * getIflowChainIntegrationObject and buildIflowChain are public and can also be called on their
 * own.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.request.CreateIFlowChainRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.IFlowChainServiceFacade;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.dao.daowrapper.CpiIntegrationObjectDataDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IFlowChainService implements IFlowChainServiceFacade {

    private static final Logger log = LoggerFactory.getLogger(IFlowChainService.class);

    private final IntegrationObjectDao integrationObjectDao;

    private final CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao;

    private final IntegrationObjectService integrationObjectService;

    public IFlowChainService(IntegrationObjectDao integrationObjectDao, CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao, IntegrationObjectService integrationObjectService) {
        this.integrationObjectDao = integrationObjectDao;
        this.cpiIntegrationObjectDataDao = cpiIntegrationObjectDataDao;
        this.integrationObjectService = integrationObjectService;
    }

    /**
     * The duplicate checks and both inserts run inside this one Spring transaction.
     */
    @Transactional
    public IntegrationObject createIFlowChain(CreateIFlowChainRequest createIFlowChainRequest,
                                              String organizationId,
                                              String currentUserName) {
        log.debug("#createIFlowChain: createIFlowChainRequest = {}, organizationId = {}, currentUserName = {}",
            createIFlowChainRequest, organizationId, currentUserName);

        boolean batchMode = false;

        // Request validation comes first, ahead of any database lookup.
        createIFlowChainRequest.validate();

        String iflowChainName = createIFlowChainRequest.getName();
        // Duplicate check against existing chains with the same technical name, agent and
        // organization that are not deleted. A match stops creation with ApplicationException.
        IntegrationObject iflowChainIntegrationObject = getIflowChainIntegrationObject(iflowChainName, createIFlowChainRequest.getAgentId(), organizationId, batchMode);
        if (iflowChainIntegrationObject != null) {
            throw new ApplicationException(String.format("IFlow Chain with name '%s' already exists", iflowChainName));
        }

        // Chains and flows of one agent share a namespace here, so a flow with this technical name
        // also blocks creation.
        validateThatIFlowWithTheSameNameAsIflowChainDoesntExist(iflowChainName, createIFlowChainRequest.getAgentId(), organizationId, batchMode);

        // The sender flow is fetched by id within the organization and later stored as a
        // CpiObjectShortInfo built from it.
        IntegrationObject senderIflow = integrationObjectService.getIntegrationObjectById(createIFlowChainRequest.getSenderIFlowId(), organizationId, batchMode);

        // Chained flows are loaded in one search restricted to the requested ids and to
        // non-deleted objects, with their object data loaded.
        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(organizationId);
        integrationObjectSearchCriteria.setInitObjectData(true);
        integrationObjectSearchCriteria.setDeleted(false);
        integrationObjectSearchCriteria.setIntegrationObjectIds(createIFlowChainRequest.getChainedIFlowIds());
        List<IntegrationObject> chainedIFlows = integrationObjectService.searchByCriteria(
            integrationObjectSearchCriteria, batchMode
        );

        // The request name serves as both the technical name and the displayed name.
        IntegrationObject iflowChain = buildIflowChain(iflowChainName, iflowChainName, currentUserName, createIFlowChainRequest.getAgentId(), organizationId);

        CpiIntegrationObjectData cpiIntegrationObjectData = iflowChain.getCpiIntegrationObjectData();
        cpiIntegrationObjectData.getDeserializedAdditionalData().setSenderIFlow(new CpiObjectShortInfo(senderIflow));
        // Chained flows are appended in the order the search returns them.
        cpiIntegrationObjectData.getDeserializedAdditionalData().getChainedIFlows()
            .addAll(
                chainedIFlows.stream()
                    .map(CpiObjectShortInfo::new)
                    .collect(Collectors.toList())
            );
        // Serializes again now that the sender and chained flows are set. buildIflowChain
        // serialized the additional data before they existed, so that serialized form does not yet
        // include them.
        cpiIntegrationObjectData.serializeAdditionalData();

        // The data row is inserted first. The integration object carries that row's id and hash,
        // which buildIflowChain copied.
        cpiIntegrationObjectDataDao.insert(cpiIntegrationObjectData, batchMode);
        integrationObjectDao.insert(iflowChain, batchMode);

        return iflowChain;
    }

    /**
     * Returns the non-deleted chain with this technical name for the agent and organization, or
     * null when there is none, which createIFlowChain relies on. Object data and test
     * configuration are loaded with it.
     */
    public IntegrationObject getIflowChainIntegrationObject(String iflowChainTechnicalName,
                                                            String agentId,
                                                            String organizationId, boolean batchMode) {
        log.debug("#getIflowChainIntegrationObject: iflowChainTechnicalName = {}, agentId = {}, organizationId = {}, batchMode = {}",
            iflowChainTechnicalName, agentId, organizationId, batchMode);

        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(organizationId);
        integrationObjectSearchCriteria.setAgentId(agentId);
        integrationObjectSearchCriteria.setObjectType(IntegrationObjectType.CHAIN);
        integrationObjectSearchCriteria.setTechnicalName(iflowChainTechnicalName);
        integrationObjectSearchCriteria.setInitObjectData(true);
        integrationObjectSearchCriteria.setInitTestConfiguration(true);
        integrationObjectSearchCriteria.setDeleted(false);
        return integrationObjectService.getSingleObjectByCriteria(integrationObjectSearchCriteria, true, batchMode);
    }

    /**
     * Builds, without saving, a chain's data object and the integration object wrapping it.
     * Creation and modification share one timestamp and the same user, and the external id is a
     * fixed "0".
     */
    public IntegrationObject buildIflowChain(String iflowChainTechnicalName,
                                             String iflowChainDisplayedName,
                                             String createdBy,
                                             String agentId,
                                             String organizationId) {
        log.debug("#buildIflowChain: iflowChainTechnicalName = {}, iflowChainDisplayedName = {}, createdBy = {}, agentId = {}, organizationId = {}",
            iflowChainTechnicalName, iflowChainDisplayedName, createdBy, agentId, organizationId);

        Date creationDate = new Date();

        CpiIntegrationObjectData chainedCpiIntegrationObjectData = new CpiIntegrationObjectData();
        chainedCpiIntegrationObjectData.setTechnicalName(iflowChainTechnicalName);
        chainedCpiIntegrationObjectData.setDisplayedName(iflowChainDisplayedName);
        chainedCpiIntegrationObjectData.setExternalId("0");
        chainedCpiIntegrationObjectData.setCreationDate(creationDate);
        chainedCpiIntegrationObjectData.setCreatedBy(createdBy);
        chainedCpiIntegrationObjectData.setModificationDate(creationDate);
        chainedCpiIntegrationObjectData.setModifiedBy(createdBy);
        // Serializes the additional data as it stands here, before any sender or chained flows are
        // known. Callers that fill those in must serialize again, as createIFlowChain does.
        chainedCpiIntegrationObjectData.serializeAdditionalData();

        IntegrationObject integrationObject = new IntegrationObject();
        integrationObject.setAgentId(agentId);
        // Id, hash and title are copied from the data object, so they reflect its state at this
        // moment. The data object itself is also attached below.
        integrationObject.setHcpObjectDataId(chainedCpiIntegrationObjectData.getId());
        integrationObject.setHash(chainedCpiIntegrationObjectData.getHash());
        integrationObject.setObjectType(IntegrationObjectType.CHAIN);
        integrationObject.setLastSynchronizationDate(creationDate);
        integrationObject.setOrganizationId(organizationId);
        integrationObject.setTitle(chainedCpiIntegrationObjectData.getDisplayedName());
        integrationObject.setObjectData(chainedCpiIntegrationObjectData);

        return integrationObject;
    }

    /**
     * Same lookup as getIflowChainIntegrationObject but for type IFLOW. A non-null result means
     * the chain name would collide with an existing flow of the agent.
     */
    private void validateThatIFlowWithTheSameNameAsIflowChainDoesntExist(String iflowChainTechnicalName,
                                                                         String agentId,
                                                                         String organizationId, boolean batchMode) {
        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(organizationId);
        integrationObjectSearchCriteria.setAgentId(agentId);
        integrationObjectSearchCriteria.setObjectType(IntegrationObjectType.IFLOW);
        integrationObjectSearchCriteria.setTechnicalName(iflowChainTechnicalName);
        integrationObjectSearchCriteria.setInitObjectData(true);
        integrationObjectSearchCriteria.setInitTestConfiguration(true);
        integrationObjectSearchCriteria.setDeleted(false);
        IntegrationObject integrationObject = integrationObjectService.getSingleObjectByCriteria(integrationObjectSearchCriteria, true, batchMode);
        if (integrationObject != null) {
            throw new ApplicationException(
                String.format("CPI IFlow with name '%s' already exists, please use a different name",
                    iflowChainTechnicalName)
            );
        }
    }
}
