package com.garravan.irt.changetracking.synchronization;

import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.changetracking.TrackedObjectsUtilsService;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResultItem;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.dto.synchronization.SynchronizationRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.jobs.Constants;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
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
 * Synchronizes iFlows of a CPI agent into tracked objects (a new last version when the archive changed) and reports
 * the end as a {@link SynchronizationFinishedEvent}.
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

    public SynchronizationFinishedEvent synchronize(@Body SynchronizationRequest request) {
        log.debug("#synchronize: {}", request);
        SynchronizationFinishedEvent event = new SynchronizationFinishedEvent();
        event.setInitiatorData(request.getInitiatorData());
        CttSynchronizationResult result = new CttSynchronizationResult();
        result.setOrganizationId(request.getOrganizationId());
        event.setSynchronizationResult(result);
        try {
            RequestContext requestContext = requestContextCreationService.createRequestContext(
                agentServiceFacade.getById(request.getAgentId(), request.getOrganizationId(), false));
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
        } catch (Exception ex) {
            log.error("Synchronization of {} failed", request, ex);
            event.setErrorMessage(ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }
        return event;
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
        if (previous != null && previous.getPayloadId() != null && Arrays.equals(blobStoreEntryDao.getById(previous.getPayloadId(), false).getDecompressedPayload(), archive)) {
            return;
        }
        BlobStoreEntry payload = new BlobStoreEntry();
        payload.setOrganizationId(request.getOrganizationId());
        payload.setEntryType(BlobStoreEntryType.TRACKED_OBJECT_PAYLOAD);
        payload.setCreationDate(new Date());
        payload.setPayload(archive);
        payload.compress();
        blobStoreEntryDao.insert(payload, false);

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
        } else {
            item.getCreatedObjectIds().add(trackedObject.getId());
        }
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
