package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessAbstractContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationCheckProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.process.MigrationProcessManager;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Body;
import org.apache.camel.Header;
import org.springframework.stereotype.Service;

/**
 * The steps of the operation mapping migration the routes run ("operationMappingMigrationService"): the check of the
 * PI operation mapping, the CPI iFlow and its agent; the iFlow's archive taken from the agent and uploaded back.
 */
@Service("operationMappingMigrationService")
@RequiredArgsConstructor
public class OperationMappingMigrationService {

    private final MigrationProcessManager migrationProcessManager;
    private final TrackedObjectDao trackedObjectDao;
    private final AgentServiceFacade agentServiceFacade;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;

    public void checkAndPrepareDataForMigration(@Header("processId") String processId) {
        OperationMappingMigrationCheckProcessContext context =
            (OperationMappingMigrationCheckProcessContext) migrationProcessManager.getMigrationProcessAbstractContext(processId);
        OperationMappingMigrationCheckRequest request = context.getOperationMappingMigrationCheckRequest();
        TrackedObject operationMapping = trackedObject(request.getOperationMappingTrackedObjectId(), TrackedObjectType.OPERATION_MAPPING, context);
        TrackedObject iflow = trackedObject(request.getIflowTrackedObjectId(), TrackedObjectType.CPI_IFLOW, context);
        Agent agent = agentServiceFacade.getById(request.getCpiAgentId(), context.getOrganizationId(), false);
        if (agent == null || !agent.getId().equals(iflow.getAgentId())) {
            throw new ApplicationException("IFlow {} isn't an object of agent {}", iflow.getName(), request.getCpiAgentId());
        }
        context.logProgress(String.format("Operation mapping %s can be migrated into IFlow %s", operationMapping.getName(), iflow.getName()));
    }

    public byte[] buildIFlow(@Header("processId") String processId) {
        OperationMappingMigrationProcessContext context = migrationProcessManager.getOperationMappingMigrationProcessContext(processId);
        TrackedObject iflow = context.getIflowTrackedObject();
        byte[] archive = cpiIntegrationFlowClient.downloadIFlow(requestContext(context), iflow.getName());
        if (archive == null) {
            throw new ApplicationException("IFlow {} isn't on agent {}", iflow.getName(), context.getTargetAgent().getId());
        }
        context.logProgress(String.format("IFlow %s is read", iflow.getName()));
        return archive;
    }

    public void uploadIFlow(@Header("processId") String processId, @Body byte[] archive) {
        OperationMappingMigrationProcessContext context = migrationProcessManager.getOperationMappingMigrationProcessContext(processId);
        TrackedObject iflow = context.getIflowTrackedObject();
        cpiIntegrationFlowClient.updateIFlow(requestContext(context), iflow.getName(), archive);
        context.logProgress(String.format("IFlow %s is uploaded", iflow.getName()));
    }

    private TrackedObject trackedObject(String id, TrackedObjectType type, MigrationProcessAbstractContext context) {
        TrackedObject trackedObject = id == null ? null : trackedObjectDao.getByIdAndOrganizationId(id, context.getOrganizationId(), false);
        if (trackedObject == null || trackedObject.getObjectType() != type) {
            throw new ApplicationException("{} {} doesn't exist", type, id);
        }
        return trackedObject;
    }

    private RequestContext requestContext(OperationMappingMigrationProcessContext context) {
        return requestContextCreationService.createRequestContext(context.getTargetAgent());
    }
}
