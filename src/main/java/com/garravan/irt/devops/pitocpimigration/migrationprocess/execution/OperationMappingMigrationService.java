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
import com.garravan.irt.devops.pitocpimigration.bpmn.converter.BpmnModelBuilder;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping.ArchiveProgramHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping.MessageMappingHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.operationmapping.OperationMappingHandler;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.OperationMappingMigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessAbstractContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationCheckProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.process.MigrationProcessManager;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.ConversionArchiveData;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Body;
import org.apache.camel.Header;
import org.springframework.stereotype.Service;

/**
 * The steps of the operation mapping migration the routes run ("operationMappingMigrationService"): the check of the
 * PI operation mapping, the CPI iFlow and its agent; the iFlow's archive taken from the agent, the operation mapping's
 * request steps (additional components and mapping programs) put into its model after the start event, and uploaded.
 */
@Service("operationMappingMigrationService")
@RequiredArgsConstructor
public class OperationMappingMigrationService {

    private final MigrationProcessManager migrationProcessManager;
    private final TrackedObjectDao trackedObjectDao;
    private final AgentServiceFacade agentServiceFacade;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    private final PiObjectsReader piObjectsReader;
    private final OperationMappingHandler operationMappingHandler = new OperationMappingHandler(new MessageMappingHandler(), new ArchiveProgramHandler());
    private final BpmnModelBuilder bpmnModelBuilder = new BpmnModelBuilder();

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

    public byte[] buildIFlow(@Header("processId") String processId) throws IOException {
        OperationMappingMigrationProcessContext context = migrationProcessManager.getOperationMappingMigrationProcessContext(processId);
        TrackedObject iflow = context.getIflowTrackedObject();
        OperationMappingEntity operationMapping = piObjectsReader.readOperationMapping(trackedObject(
            context.getOperationMappingMigrationRequest().getOperationMappingTrackedObjectId(), TrackedObjectType.OPERATION_MAPPING, context), false);
        byte[] archive = cpiIntegrationFlowClient.downloadIFlow(requestContext(context), iflow.getName());
        if (archive == null) {
            throw new ApplicationException("IFlow {} isn't on agent {}", iflow.getName(), context.getTargetAgent().getId());
        }
        context.logProgress(String.format("IFlow %s is read", iflow.getName()));
        MainProcessConversionResult steps = new MainProcessConversionResult();
        CPIFlowComponent start = new CPIFlowComponent(CPIComponentType.START_MESSAGE_EVENT, "Start");
        steps.addVertex(start);
        operationMappingHandler.addRequestSteps(steps, new ConversionInputData(), start, operationMapping, null);
        ByteArrayOutputStream converted = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(archive)); ZipOutputStream out = new ZipOutputStream(converted)) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                byte[] content = in.readAllBytes();
                ConversionArchiveData.addEntry(out, entry.getName(), entry.getName().endsWith(".iflw")
                    ? bpmnModelBuilder.insertAfterStartEvent(content, steps).getBytes(StandardCharsets.UTF_8) : content);
            }
        }
        context.logProgress(String.format("Operation mapping %s is converted into IFlow %s", operationMapping.getName(), iflow.getName()));
        return converted.toByteArray();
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
