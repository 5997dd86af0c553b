package com.garravan.irt.devops.pitocpimigration.migrationprocess.process;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationResult;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationProcessApi;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationCheckProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationCheckProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationProcessContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.camel.ProducerTemplate;
import org.springframework.stereotype.Service;

/**
 * Registers the context of a new migration process and hands its request to the process's route; the routes end it
 * with {@link MigrationProcessFinalizer}.
 */
@Service
@RequiredArgsConstructor
class MigrationProcessApiImpl implements MigrationProcessApi {

    private final MigrationProcessManager migrationProcessManager;
    private final ProducerTemplate producerTemplate;
    private final TrackedObjectDao trackedObjectDao;
    private final AgentServiceFacade agentServiceFacade;

    @Override
    public String check(MigrationCheckRequest migrationCheckRequest) {
        String processId = UUID.randomUUID().toString();
        migrationProcessManager.registerMigrationCheckProcessContext(
            new MigrationCheckProcessContext(processId, migrationCheckRequest.getOrganizationId(), migrationCheckRequest));
        return start(MigrationProcessPipeline.MIGRATION_CHECK_ROUTE, processId, migrationCheckRequest, false);
    }

    @Override
    public String check(OperationMappingMigrationCheckRequest operationMappingMigrationCheckRequest) {
        String processId = UUID.randomUUID().toString();
        migrationProcessManager.registerOperationMappingMigrationCheckProcessContext(new OperationMappingMigrationCheckProcessContext(
            processId, operationMappingMigrationCheckRequest.getOrganizationId(), operationMappingMigrationCheckRequest));
        return start(MigrationProcessPipeline.OPERATION_MAPPING_MIGRATION_CHECK_ROUTE, processId, operationMappingMigrationCheckRequest, false);
    }

    @Override
    public String migratePreparedArchive(MigrationRequest migrationRequest) {
        String processId = UUID.randomUUID().toString();
        MigrationProcessContext context = new MigrationProcessContext(processId, migrationRequest.getOrganizationId(), migrationRequest);
        // the iFlows the process works on until it has built them: what the uniqueness check compares
        context.setIflowMigrationResults(migrationRequest.getIflowDataList().stream()
            .filter(iflowData -> !iflowData.getIflowMigrationData().isExcluded())
            .map(iflowData -> new MigrationResult.IFlowMigrationResult(iflowData.getIflowMigrationData()))
            .collect(Collectors.toList()));
        migrationProcessManager.registerMigrationProcessContext(context);
        return start(MigrationProcessPipeline.MIGRATION_ROUTE, processId, migrationRequest, migrationRequest.isDeployIFlow());
    }

    @Override
    public String migratePreparedArchive(OperationMappingMigrationRequest operationMappingMigrationRequest) {
        String processId = UUID.randomUUID().toString();
        String organizationId = operationMappingMigrationRequest.getOrganizationId();
        OperationMappingMigrationProcessContext context = new OperationMappingMigrationProcessContext(processId, organizationId, operationMappingMigrationRequest);
        context.setIflowTrackedObject(trackedObjectDao.getByIdAndOrganizationId(operationMappingMigrationRequest.getIflowTrackedObjectId(), organizationId, false));
        context.setTargetAgent(agentServiceFacade.getById(operationMappingMigrationRequest.getCpiAgentId(), organizationId, false));
        if (context.getIflowTrackedObject() == null || context.getTargetAgent() == null) {
            throw new ApplicationException("IFlow {} or agent {} doesn't exist", operationMappingMigrationRequest.getIflowTrackedObjectId(),
                operationMappingMigrationRequest.getCpiAgentId());
        }
        migrationProcessManager.registerOperationMappingMigrationProcessContext(context);
        return start(MigrationProcessPipeline.OPERATION_MAPPING_MIGRATION_ROUTE, processId, operationMappingMigrationRequest, false);
    }

    private String start(String route, String processId, AbstractProcessRequest request, boolean deployIFlow) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("processId", processId);
        headers.put("organizationId", request.getOrganizationId());
        headers.put("batchMode", false);
        headers.put("deployIFlow", deployIFlow);
        producerTemplate.sendBodyAndHeaders(route, request, headers);
        return processId;
    }
}
