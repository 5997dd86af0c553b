package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.dto.synchronization.SynchronizationRequest;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.dao.daowrapper.CpiIntegrationObjectDataDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.MigrationOverviewService;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.request.LinkPiAndCpiObjectsRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.MigrationPostProcessingData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessAbstractContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessStage;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.process.MigrationProcessManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Body;
import org.apache.camel.Header;
import org.springframework.stereotype.Service;

/**
 * What follows the upload of migrated iFlows: the synchronization of the iFlows into tracked objects, then the CPI
 * integration objects of the iFlows linked with the PI object they came from and the shared artifacts with theirs.
 */
@Service("migrationPostProcessingService")
@RequiredArgsConstructor
public class MigrationPostProcessingService {

    static final String MIGRATION_POST_PROCESSING_CHANNEL = "seda:migrationPostProcessing?purgeWhenStopping=true";

    private final MigrationProcessManager migrationProcessManager;
    private final IntegrationObjectServiceFacade integrationObjectServiceFacade;
    private final IntegrationObjectDao integrationObjectDao;
    private final CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao;
    private final TrackedObjectDao trackedObjectDao;
    private final MigrationOverviewService migrationOverviewService;

    public SynchronizationRequest preparePostSynchronizationRequestForMigrationProcessContext(@Header("processId") String processId) {
        MigrationProcessContext context = migrationProcessManager.getMigrationProcessContext(processId);
        context.setStage(MigrationProcessStage.POST_SYNCHRONIZATION);
        MigrationCheckRequest checkRequest = context.getMigrationCheckRequest();
        List<MigrationPostProcessingData.IFlowData> iflowDataList = context.getIflowMigrationResults().stream()
            .map(result -> new MigrationPostProcessingData.IFlowData(result.getIflowMigrationData().getIflowTechnicalName(),
                result.getIflowMigrationData().getMigrationOptions().getProfileType(), result.getPiReceiverInfoToIFlowElementId()))
            .collect(Collectors.toList());
        MigrationPostProcessingData data = new MigrationPostProcessingData(processId, checkRequest.getPiIntegrationObjectId(),
            context.getTargetAgent().getId(), iflowDataList, checkRequest.getCpiResources(), checkRequest.getIflowTechnicalNamePrefix(),
            checkRequest.getIflowDisplayedNamePrefix(), checkRequest.getMigrationOptions(), context.getMigrationRequest().getCurrentUserName(),
            context.getMigratedAt());
        return synchronizationRequest(context, context.getIntegrationPackage().getId(), data);
    }

    public SynchronizationRequest preparePostSynchronizationRequestForOperationMappingMigrationProcessContext(@Header("processId") String processId) {
        OperationMappingMigrationProcessContext context = migrationProcessManager.getOperationMappingMigrationProcessContext(processId);
        TrackedObject iflowTrackedObject = context.getIflowTrackedObject();
        MigrationPostProcessingData data = new MigrationPostProcessingData();
        data.setProcessId(processId);
        data.setCpiAgentId(context.getTargetAgent().getId());
        data.getIflowDataList().add(new MigrationPostProcessingData.IFlowData(iflowTrackedObject.getName(), null, Collections.emptyMap()));
        data.setMigratedBy(context.getOperationMappingMigrationRequest().getCurrentUserName());
        data.setMigratedAt(new Date());
        return synchronizationRequest(context, iflowTrackedObject.getDeserializedAdditionalData().getPackageExternalId(), data);
    }

    public MigrationPostProcessingData fetchMigrationPostProcessingDataFromSynchronizationEvent(@Body SynchronizationFinishedEvent event) {
        return (MigrationPostProcessingData) event.getInitiatorData();
    }

    /**
     * Links the CPI integration objects of the migrated iFlows (created when missing) with the PI object
     */
    public MigrationPostProcessingData postProcessIFlowIntegrationObjectAfterMigration(
        @Body MigrationPostProcessingData data,
        @Header("organizationId") String organizationId
    ) {
        if (data.getPiIntegrationObjectId() == null) {
            return data;
        }
        MigrationProcessContext context = migrationProcessManager.getMigrationProcessContext(data.getProcessId());
        context.setStage(MigrationProcessStage.MIGRATION_POST_PROCESSING);
        MigrationCheckRequest checkRequest = context.getMigrationCheckRequest();
        List<String> cpiIntegrationObjectIds = new ArrayList<>();
        for (MigrationPostProcessingData.IFlowData iflowData : data.getIflowDataList()) {
            IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(organizationId);
            criteria.setAgentId(data.getCpiAgentId());
            criteria.setObjectType(IntegrationObjectType.IFLOW);
            criteria.setTechnicalName(iflowData.getIflowTechnicalName());
            criteria.setDeleted(false);
            List<IntegrationObject> existing = integrationObjectServiceFacade.searchByCriteria(criteria, false);
            cpiIntegrationObjectIds.add(existing.isEmpty()
                ? createIFlowIntegrationObject(data, iflowData.getIflowTechnicalName(), checkRequest, organizationId)
                : existing.get(0).getId());
        }
        LinkPiAndCpiObjectsRequest linkRequest = new LinkPiAndCpiObjectsRequest();
        linkRequest.setPiIntegrationObjectId(data.getPiIntegrationObjectId());
        linkRequest.setCpiIntegrationObjectIds(cpiIntegrationObjectIds);
        migrationOverviewService.linkPiAndCpiObjects(linkRequest, organizationId);
        context.logProgress(String.format("CPI integration objects %s are linked with the PI object", cpiIntegrationObjectIds));
        return data;
    }

    /**
     * Marks the shared artifacts the migration used with the PI object each was made from
     */
    public void postProcessSharedResources(@Body MigrationPostProcessingData data) {
        if (data.getCpiResources() == null) {
            return;
        }
        MigrationProcessAbstractContext context = migrationProcessManager.getMigrationProcessAbstractContext(data.getProcessId());
        for (CpiResource cpiResource : data.getCpiResources()) {
            if (cpiResource.getSharedObject() == null || cpiResource.getSourcePiObject() == null) {
                continue;
            }
            TrackedObject sharedArtifact = trackedObjectDao.getById(cpiResource.getSharedObject().getId(), false);
            sharedArtifact.getDeserializedAdditionalData().setSourcePiTrackedObjectId(cpiResource.getSourcePiObject().getId());
            sharedArtifact.serializeAdditionalData();
            trackedObjectDao.update(sharedArtifact, false);
            context.logProgress(String.format("Shared artifact %s is linked with PI object %s", sharedArtifact.getName(),
                cpiResource.getSourcePiObject().getName()));
        }
    }

    private String createIFlowIntegrationObject(MigrationPostProcessingData data, String iflowTechnicalName, MigrationCheckRequest checkRequest, String organizationId) {
        CpiIntegrationObjectData objectData = new CpiIntegrationObjectData();
        objectData.setTechnicalName(iflowTechnicalName);
        objectData.setExternalId(iflowTechnicalName);
        objectData.setDisplayedName(checkRequest.getInboundIflowMigrationDataList().stream()
            .filter(iflow -> iflowTechnicalName.equals(iflow.getIflowTechnicalName())).map(iflow -> iflow.getIflowDisplayedName())
            .findFirst().orElse(iflowTechnicalName));
        objectData.setPackageName(checkRequest.getPackageName());
        objectData.setCreatedBy(data.getMigratedBy());
        objectData.setCreationDate(data.getMigratedAt());
        objectData.serializeAdditionalData();
        cpiIntegrationObjectDataDao.insert(objectData, false);
        IntegrationObject integrationObject = new IntegrationObject();
        integrationObject.setOrganizationId(organizationId);
        integrationObject.setAgentId(data.getCpiAgentId());
        integrationObject.setTitle(iflowTechnicalName);
        integrationObject.setObjectType(IntegrationObjectType.IFLOW);
        integrationObject.setHcpObjectDataId(objectData.getId());
        integrationObjectDao.insert(integrationObject, false);
        return integrationObject.getId();
    }

    private static SynchronizationRequest synchronizationRequest(MigrationProcessAbstractContext context, String packageId, MigrationPostProcessingData data) {
        SynchronizationRequest request = new SynchronizationRequest();
        request.setAgentId(data.getCpiAgentId());
        request.setOrganizationId(context.getOrganizationId());
        request.setPackageId(packageId);
        request.setIflowTechnicalNames(data.getIflowDataList().stream().map(MigrationPostProcessingData.IFlowData::getIflowTechnicalName)
            .collect(Collectors.toList()));
        request.setFinishedEventChannel(MIGRATION_POST_PROCESSING_CHANNEL);
        request.setInitiatorData(data);
        return request;
    }
}
