package com.garravan.irt.changetracking.synchronization;

import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.changetracking.CpiObjectService;
import com.garravan.irt.changetracking.TrackedObjectsUtilsService;
import com.garravan.irt.common.dto.synchronization.CttObjectSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResultItem;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.dto.synchronization.SynchronizationRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.jobs.Constants;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.IFlowModel;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.license.ProductLicense;
import com.garravan.irt.service.AbstractLicenseService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.camel.builder.RouteBuilder;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * Synchronizes iFlows of a CPI agent into tracked objects (a new last version when the archive changed; the model is
 * the payload, the archive is kept beside it) and the agent's Partner Directory parameters, links these, and reports
 * the end as a {@link SynchronizationFinishedEvent}. Storing a changed version prunes old versions to the count of
 * the organization's licence.
 */
@Service("trackedObjectsSynchronizationService")
@RequiredArgsConstructor
public class TrackedObjectsSynchronizationService {

    private static final Logger log = LoggerFactory.getLogger(TrackedObjectsSynchronizationService.class);

    private final AgentServiceFacade agentServiceFacade;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final TrackedObjectsUtilsService trackedObjectsUtilsService;
    private final CpiObjectService cpiObjectService;
    private final AbstractLicenseService licenseService;
    private final PartnerDirectoryTrackedObjectTypeSynchronizationService partnerDirectoryTrackedObjectTypeSynchronizationService;
    private final PartnerDirectoryTrackedObjectSynchronizationService partnerDirectoryTrackedObjectSynchronizationService;
    private final PartnerDirectoryTrackedObjectsLinkingService partnerDirectoryTrackedObjectsLinkingService;

    public SynchronizationFinishedEvent synchronize(@Body SynchronizationRequest request) {
        log.debug("#synchronize: {}", request);
        SynchronizationFinishedEvent event = new SynchronizationFinishedEvent();
        event.setInitiatorData(request.getInitiatorData());
        CttSynchronizationResult result = new CttSynchronizationResult();
        result.setOrganizationId(request.getOrganizationId());
        event.setSynchronizationResult(result);
        try {
            Agent agent = agentServiceFacade.getById(request.getAgentId(), request.getOrganizationId(), false);
            RequestContext requestContext = requestContextCreationService.createRequestContext(agent);
            CttSynchronizationResultItem item = new CttSynchronizationResultItem();
            item.setObjectType(TrackedObjectType.CPI_IFLOW);
            for (String iflowTechnicalName : request.getIflowTechnicalNames()) {
                byte[] archive = cpiIntegrationFlowClient.downloadIFlow(requestContext, iflowTechnicalName);
                if (archive == null) {
                    throw new ApplicationException("IFlow {} isn't on the tenant", iflowTechnicalName);
                }
                synchronizeIFlow(request, iflowTechnicalName, archive, item);
            }
            result.getObjectsInfo().put(TrackedObjectType.CPI_IFLOW.name(), item);
            result.getObjectsInfo().putAll(synchronizePartnerDirectory(agent).getObjectsInfo());
            partnerDirectoryTrackedObjectsLinkingService.buildLinksBetweenPartnerDirectoryTrackedObjects(result, new HashSet<>(), agent);
        } catch (Exception ex) {
            log.error("Synchronization of {} failed", request, ex);
            event.setErrorMessage(ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }
        return event;
    }

    /**
     * Synchronizes the agent's string and binary parameters into tracked objects
     *
     * @return the result per type: ids of created objects and (previous, new) ids of updated ones
     */
    public CttSynchronizationResult synchronizePartnerDirectory(Agent agent) throws IOException {
        CttSynchronizationResult result = new CttSynchronizationResult();
        result.setOrganizationId(agent.getOrganizationId());
        for (TrackedObjectType type : List.of(TrackedObjectType.STRING_PARAMETER, TrackedObjectType.BINARY_PARAMETER)) {
            CttSynchronizationResultItem item = new CttSynchronizationResultItem();
            item.setObjectType(type);
            result.getObjectsInfo().put(type.name(), item);
            for (ObjectVersionsPair pair : partnerDirectoryTrackedObjectTypeSynchronizationService.preparePartnerDirectoryObjectsForSync(agent, type)) {
                ProductLicense license = ObjectVersionsPair.Type.OBJECT_IS_UPDATED.equals(pair.getType())
                    ? licenseService.getLicense(agent.getOrganizationId()) : null;
                CttObjectSynchronizationResult objectResult = partnerDirectoryTrackedObjectSynchronizationService
                    .syncPartnerDirectoryObject(pair, result, license, agent, false);
                if (objectResult.isCreated()) {
                    item.getCreatedObjectIds().add(objectResult.getObjectId());
                } else if (!objectResult.isNotChanged() && !objectResult.isDeleted()) {
                    item.getUpdatedObjectIds().add(Pair.of(objectResult.getPreviousVersionObjectId(), objectResult.getObjectId()));
                }
            }
        }
        return result;
    }

    public void checkIfSynchronizationIsNotFailed(@Header("synchronizationFinishedEvent") SynchronizationFinishedEvent event) {
        if (event.isFailed()) {
            throw new ApplicationException("Synchronization failed: {}", event.getErrorMessage());
        }
    }

    private void synchronizeIFlow(SynchronizationRequest request, String iflowTechnicalName, byte[] archive, CttSynchronizationResultItem item) throws IOException {
        List<TrackedObject> lastVersions = trackedObjectsUtilsService.getLastVersions(request.getOrganizationId(), request.getAgentId(),
            TrackedObjectType.CPI_IFLOW, Collections.singletonList(iflowTechnicalName), false);
        TrackedObject previous = lastVersions.isEmpty() ? null : lastVersions.get(0);
        String previousArchiveId = previous != null ? previous.getDeserializedAdditionalData().getCpiArtifactArchiveId() : null;
        if (previousArchiveId != null && Arrays.equals(blobStoreEntryDao.getById(previousArchiveId, false).getDecompressedPayload(), archive)) {
            return;
        }
        ProductLicense license = previous != null ? licenseService.getLicense(request.getOrganizationId()) : null;
        BlobStoreEntry payload = storePayload(request.getOrganizationId(), IFlowModel.create(iflowTechnicalName, archive).getModelXml().getRight());

        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setOrganizationId(request.getOrganizationId());
        trackedObject.setAgentId(request.getAgentId());
        trackedObject.setGroupId(previous != null ? previous.getGroupId() : UUID.randomUUID().toString());
        trackedObject.setObjectType(TrackedObjectType.CPI_IFLOW);
        trackedObject.setRegistryType(TrackedObjectType.CPI_IFLOW.registryType());
        trackedObject.setName(iflowTechnicalName);
        trackedObject.setExternalId(iflowTechnicalName);
        trackedObject.setCreationDate(new Date());
        trackedObject.setLastChangeDate(new Date());
        trackedObject.setPayloadId(payload.getId());
        trackedObject.getDeserializedAdditionalData().setPackageExternalId(request.getPackageId());
        trackedObject.getDeserializedAdditionalData().setPackageTechnicalName(request.getPackageId());
        trackedObject.getDeserializedAdditionalData().setCpiArtifactArchiveId(storePayload(request.getOrganizationId(), archive).getId());
        if (previous != null) {
            trackedObject.setPreviousVersionId(previous.getId());
            trackedObject.setRevision(previous.getRevision() + 1);
        }
        trackedObject.serializeAdditionalData();
        trackedObjectDao.insert(trackedObject, false);
        if (previous != null) {
            previous.setNextVersionId(trackedObject.getId());
            trackedObjectDao.update(previous, false);
            item.getUpdatedObjectIds().add(Pair.of(previous.getId(), trackedObject.getId()));
            cpiObjectService.deleteOldVersionsIfNecessary(trackedObject, license, false);
        } else {
            item.getCreatedObjectIds().add(trackedObject.getId());
        }
    }

    private BlobStoreEntry storePayload(String organizationId, byte[] content) throws IOException {
        BlobStoreEntry payload = new BlobStoreEntry();
        payload.setOrganizationId(organizationId);
        payload.setEntryType(BlobStoreEntryType.TRACKED_OBJECT_PAYLOAD);
        payload.setCreationDate(new Date());
        payload.setPayload(content);
        payload.compress();
        blobStoreEntryDao.insert(payload, false);
        return payload;
    }

    /**
     * Runs the synchronizations sent to the core route and hands their end to the channel the request names.
     */
    @Component
    static class TrackedObjectsSynchronizationRouter extends RouteBuilder {

        @Override
        public void configure() {
            from(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
                .routeId(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.routeId)
                .setHeader("finishedEventChannel", simple("${body.finishedEventChannel}"))
                .bean("trackedObjectsSynchronizationService", "synchronize")
                .toD("${header.finishedEventChannel}");
        }
    }
}
