package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.garravan.commons.Utils;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.entity.designtime_artifacts.IntegrationPackage;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.MigrationTemplateDao;
import com.garravan.irt.devops.pitocpimigration.MigrationUtilsService;
import com.garravan.irt.devops.pitocpimigration.bpmn.converter.BpmnModelBuilder;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConverter;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication.FileContentConverterGenerator;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltData;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;
import com.garravan.irt.devops.pitocpimigration.PartnerDirectoryService;
import com.garravan.irt.devops.pitocpimigration.PipelineAllProfileService;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationResult;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationPreview;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationCheckProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationCheckProcessStage;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessStage;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.process.MigrationProcessManager;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.ConversionArchiveData;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.ResourceConversionInputData;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The steps of the migration check and of the migration the routes of MigrationProcessPipeline run ("migrationService").
 * The check reads the PI object with the channels and operation mappings it names, merges the settings stored by an
 * earlier migration, takes over its receivers and converts it into the iFlows' BPMN models, keeping each conversion's
 * input (with the content converter scripts of its FileCSV channels) as an archive; the migration bundles the
 * iFlows the check prepared, uploads (and deploys) them on the CPI agent and uploads the Partner Directory parameters
 * of the PIPELINE_ALL profile.
 */
@Service("migrationService")
public class MigrationService {

    private static final Logger log = LoggerFactory.getLogger(MigrationService.class);

    private final MigrationProcessManager migrationProcessManager;
    private final MigrationUtilsService migrationUtilsService;
    private final MigrationSettingsService migrationSettingsService;
    private final ReceiverSettingsService receiverSettingsService;
    private final IntegrationObjectServiceFacade integrationObjectServiceFacade;
    private final AgentServiceFacade agentServiceFacade;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    private final PartnerDirectoryService partnerDirectoryService;
    private final MigrationTemplateDao migrationTemplateDao;
    private final ConversionArchiveDataComponent conversionArchiveDataComponent;
    private final PipelineAllProfileService pipelineAllProfileService;
    private final PiObjectsReader piObjectsReader;
    private final FileContentConverterGenerator fileContentConverterGenerator = new FileContentConverterGenerator();
    private final BpmnModelBuilder bpmnModelBuilder = new BpmnModelBuilder();
    private final MainProcessConverter mainProcessConverter = new MainProcessConverter();

    public MigrationService(
        MigrationProcessManager migrationProcessManager,
        MigrationUtilsService migrationUtilsService,
        MigrationSettingsService migrationSettingsService,
        ReceiverSettingsService receiverSettingsService,
        IntegrationObjectServiceFacade integrationObjectServiceFacade,
        AgentServiceFacade agentServiceFacade,
        RequestContextCreationService requestContextCreationService,
        CpiIntegrationFlowClient cpiIntegrationFlowClient,
        PartnerDirectoryService partnerDirectoryService,
        MigrationTemplateDao migrationTemplateDao,
        ConversionArchiveDataComponent conversionArchiveDataComponent,
        PipelineAllProfileService pipelineAllProfileService,
        PiObjectsReader piObjectsReader
    ) {
        this.migrationProcessManager = migrationProcessManager;
        this.migrationUtilsService = migrationUtilsService;
        this.migrationSettingsService = migrationSettingsService;
        this.receiverSettingsService = receiverSettingsService;
        this.integrationObjectServiceFacade = integrationObjectServiceFacade;
        this.agentServiceFacade = agentServiceFacade;
        this.requestContextCreationService = requestContextCreationService;
        this.cpiIntegrationFlowClient = cpiIntegrationFlowClient;
        this.partnerDirectoryService = partnerDirectoryService;
        this.migrationTemplateDao = migrationTemplateDao;
        this.conversionArchiveDataComponent = conversionArchiveDataComponent;
        this.pipelineAllProfileService = pipelineAllProfileService;
        this.piObjectsReader = piObjectsReader;
    }

    public void checkAndPrepareDataForMigration(@Header("processId") String processId, @Header("batchMode") boolean batchMode) throws IOException {
        MigrationCheckProcessContext context = (MigrationCheckProcessContext) migrationProcessManager.getMigrationProcessAbstractContext(processId);
        MigrationCheckRequest request = context.getMigrationCheckRequest();
        log.debug("#checkAndPrepareDataForMigration: {}", request);
        request.validate();
        request.initProfileTypeIfNull();

        context.setStage(MigrationCheckProcessStage.READ_PI_OBJECT);
        IntegrationObject piObject = integrationObjectServiceFacade.getIntegrationObjectById(
            request.getPiIntegrationObjectId(), request.getOrganizationId(), batchMode);
        if (piObject == null) {
            throw new ApplicationException("PI object {} doesn't exist", request.getPiIntegrationObjectId());
        }
        migrationSettingsService.enrichMigrationCheckRequestWithStoreMigrationSettings(request, piObject.getProIntegrationObjectData(), batchMode);
        IntegratedConfiguration750 integratedConfiguration = migrationUtilsService.getIntegratedConfiguration(
            request.getPiIntegrationObjectId(), request.getOrganizationId());
        Map<CommunicationChannelID, ChannelData> channelsMap = piObjectsReader.readChannels(piObject, integratedConfiguration, batchMode);
        Map<DesignObjectID, OperationMappingEntity> operationMappingEntityMap = piObjectsReader.readOperationMappings(piObject, integratedConfiguration, batchMode);
        context.logProgress(String.format("PI object %s is read", piObject.getTitle()));

        context.setStage(MigrationCheckProcessStage.PREPARE_IFLOWS);
        MigrationOptions migrationOptions = request.getMigrationOptions();
        pipelineAllProfileService.handlePipelineInboundIflows(request);
        List<ReceiverSettings> receiverSettingsList = receiverSettingsService.getReceiverSettingsList(
            integratedConfiguration, request.getReceiverSettingsList(), request.isInitialCheck(), migrationOptions.getProfileType());
        request.setReceiverSettingsList(receiverSettingsList);
        pipelineAllProfileService.distributeProjectionConfigsForPipelineOutboundIflows(request, receiverSettingsList);
        List<IFlowMigrationData> iflows = new ArrayList<>(request.getInboundIflowMigrationDataList());
        if (ProfileType.PIPELINE_ALL.equals(migrationOptions.getProfileType())) {
            receiverSettingsList.forEach(receiverSettings -> receiverSettings.getInterfaceSettingsList().stream()
                .filter(interfaceSettings -> interfaceSettings.getIflowMigrationData() != null)
                .forEach(interfaceSettings -> iflows.add(interfaceSettings.getIflowMigrationData())));
        } else {
            iflows.forEach(iflow -> iflow.setReceiverProjectionConfigs(receiverSettingsService.receiverSettingsListToReceiverProjectionConfigs(receiverSettingsList)));
        }

        MigrationLogData migrationLogData = new MigrationLogData();
        List<MigrationTemplate> migrationTemplates = migrationTemplateDao.selectMigrationTemplates(request.getOrganizationId(), batchMode);
        Map<XsltKey, XsltData> xsltMap = xsltMap(request, migrationTemplates);
        List<MigrationResult.IFlowMigrationResult> iflowMigrationResults = new ArrayList<>();
        for (IFlowMigrationData iflowMigrationData : iflows) {
            if (iflowMigrationData.isExcluded()) {
                iflowMigrationResults.add(new MigrationResult.IFlowMigrationResult(iflowMigrationData));
                continue;
            }
            ConversionInputData conversionInputData = new ConversionInputData();
            conversionInputData.setIntegratedConfiguration(integratedConfiguration);
            conversionInputData.setMigrationOptions(iflowMigrationData.getMigrationOptions());
            conversionInputData.setXsltMap(xsltMap);
            conversionInputData.setChannelsMap(channelsMap);
            conversionInputData.setOperationMappingEntityMap(operationMappingEntityMap);
            conversionInputData.setMigrationLogData(migrationLogData);
            MainProcessConversionResult conversionResult = mainProcessConverter.convert(conversionInputData);
            MigrationResult.IFlowMigrationResult iflowMigrationResult = new MigrationResult.IFlowMigrationResult(iflowMigrationData,
                bpmnModelBuilder.buildBpmnXml(conversionResult), Collections.emptyMap(), null, conversionResult.getChannelsMapping());
            List<ResourceConversionInputData> scripts = fileContentConverterGenerator.getFileContentConverterData(conversionInputData,
                    iflowMigrationData.getMigrationOptions().getProfileType(), null).getGroovyScriptDataList().stream()
                .map(script -> new ResourceConversionInputData(script.getName(), TrackedObjectType.SCRIPT, script.getPayload())).toList();
            iflowMigrationResult.setInputDataArchiveName(conversionArchiveDataComponent.buildArchiveForIntegrationObject(request,
                iflowMigrationData.getIflowTechnicalName(), scripts, conversionInputData, context.incCreatedArchivesCounter()));
            iflowMigrationResults.add(iflowMigrationResult);
            context.logProgress(String.format("IFlow %s is converted", iflowMigrationData.getIflowTechnicalName()));
        }
        Set<ChannelMapping> channelsMapping = new LinkedHashSet<>();
        iflowMigrationResults.stream().filter(result -> result.getChannelMappings() != null).forEach(result -> channelsMapping.addAll(result.getChannelMappings()));
        MigrationResult migrationResult = new MigrationResult(iflowMigrationResults, channelsMapping,
            migrationTemplates, migrationLogData);
        if (ProfileType.PIPELINE_ALL.equals(migrationOptions.getProfileType())) {
            migrationResult.setInputDataArchiveName(conversionArchiveDataComponent.buildArchiveForPipelineAllProfile(iflowMigrationResults, request));
        } else if (iflowMigrationResults.size() == 1) {
            migrationResult.setInputDataArchiveName(iflowMigrationResults.get(0).getInputDataArchiveName());
        }
        migrationResult.setReceiverSettingsList(receiverSettingsList);
        migrationResult.setCpiResources(request.getCpiResources());
        migrationResult.setMigrationOptions(migrationOptions);
        MigrationPreview migrationPreview = migrationResult.toMigrationPreview();
        context.setMigrationPreview(migrationPreview);
    }

    /**
     * @return the iFlows of the request that aren't excluded, as the check prepared them, each with its bundle
     */
    public List<MigrationResult.IFlowMigrationResult> buildIFlows(@Header("processId") String processId, @Header("batchMode") boolean batchMode) throws IOException {
        MigrationProcessContext context = migrationProcessManager.getMigrationProcessContext(processId);
        context.setStage(MigrationProcessStage.CONVERT_FROM_PI_OBJECT);
        MigrationRequest request = context.getMigrationRequest();
        MigrationCheckProcessContext checkContext = (MigrationCheckProcessContext) migrationProcessManager.getMigrationProcessAbstractContext(
            request.getMigrationCheckProcessId());
        if (checkContext.getMigrationPreview() == null) {
            throw new ApplicationException("Migration check {} has no result", request.getMigrationCheckProcessId());
        }
        MigrationCheckRequest checkRequest = checkContext.getMigrationCheckRequest();
        context.setMigrationCheckRequest(checkRequest);
        context.setPiIntegrationObjectId(checkRequest.getPiIntegrationObjectId());
        context.setCpiResources(checkRequest.getCpiResources());
        context.setTargetAgent(agentServiceFacade.getById(request.getCpiAgentId(), request.getOrganizationId(), batchMode));
        IntegrationPackage integrationPackage = new IntegrationPackage();
        integrationPackage.setId(checkRequest.getPackageName());
        integrationPackage.setName(checkRequest.getPackageName());
        context.setIntegrationPackage(integrationPackage);

        Map<String, String> bpmnXmlById = new HashMap<>();
        List<MigrationPreview.IFlowPreviewData> previews = new ArrayList<>(checkContext.getMigrationPreview().getInboundIflowPreviewDataList());
        previews.addAll(checkContext.getMigrationPreview().getOutboundIflowPreviewDataList());
        for (MigrationPreview.IFlowPreviewData previewData : previews) {
            bpmnXmlById.put(previewData.getIflowMigrationData().getId(), previewData.getBpmnXml());
        }
        List<MigrationResult.IFlowMigrationResult> iflowMigrationResults = new ArrayList<>();
        for (MigrationRequest.IFlowData iflowData : request.getIflowDataList()) {
            IFlowMigrationData iflowMigrationData = iflowData.getIflowMigrationData();
            if (iflowMigrationData.isExcluded()) {
                continue;
            }
            String bpmnXml = bpmnXmlById.get(iflowMigrationData.getId());
            if (bpmnXml == null) {
                throw new ApplicationException("The check {} prepared no model for IFlow {}", request.getMigrationCheckProcessId(),
                    iflowMigrationData.getIflowTechnicalName());
            }
            iflowMigrationResults.add(new MigrationResult.IFlowMigrationResult(iflowMigrationData, bpmnXml, Collections.emptyMap(),
                bundle(iflowMigrationData, bpmnXml), Collections.emptySet()));
        }
        context.setIflowMigrationResults(iflowMigrationResults);
        context.setMigratedAt(new Date());
        context.logProgress(String.format("IFlows %s are built", iflowMigrationResults.stream()
            .map(result -> result.getIflowMigrationData().getIflowTechnicalName()).collect(Collectors.joining(", "))));
        return iflowMigrationResults;
    }

    /**
     * Creates the iFlow in the package, or replaces the archive of the one the agent has
     */
    public void uploadIFlow(@Header("processId") String processId, @Body MigrationResult.IFlowMigrationResult iflowMigrationResult) {
        MigrationProcessContext context = migrationProcessManager.getMigrationProcessContext(processId);
        context.setStage(MigrationProcessStage.UPLOAD_IFLOW);
        RequestContext requestContext = requestContext(context);
        String iflowTechnicalName = iflowMigrationResult.getIflowMigrationData().getIflowTechnicalName();
        if (cpiIntegrationFlowClient.downloadIFlow(requestContext, iflowTechnicalName) == null) {
            cpiIntegrationFlowClient.createIFlow(requestContext, context.getIntegrationPackage().getId(), iflowTechnicalName,
                iflowMigrationResult.getBundledModel());
            context.logProgress(String.format("IFlow %s is created", iflowTechnicalName));
        } else {
            cpiIntegrationFlowClient.updateIFlow(requestContext, iflowTechnicalName, iflowMigrationResult.getBundledModel());
            context.logProgress(String.format("IFlow %s is updated", iflowTechnicalName));
        }
    }

    public void deployIFlow(@Header("processId") String processId, @Body MigrationResult.IFlowMigrationResult iflowMigrationResult) {
        MigrationProcessContext context = migrationProcessManager.getMigrationProcessContext(processId);
        String iflowTechnicalName = iflowMigrationResult.getIflowMigrationData().getIflowTechnicalName();
        cpiIntegrationFlowClient.deployIFlow(requestContext(context), iflowTechnicalName);
        context.logProgress(String.format("IFlow %s is deployed", iflowTechnicalName));
    }

    /**
     * Uploads the receiver and interface determinations and the inbound conversion endpoint of the PIPELINE_ALL profile
     * to the Partner Directory
     */
    public void uploadPartnerDirectoryObjects(@Header("processId") String processId) {
        MigrationProcessContext context = migrationProcessManager.getMigrationProcessContext(processId);
        MigrationCheckRequest checkRequest = context.getMigrationCheckRequest();
        if (!ProfileType.PIPELINE_ALL.equals(checkRequest.getMigrationOptions().getProfileType())) {
            return;
        }
        context.setStage(MigrationProcessStage.UPLOAD_PARTNER_DIRECTORY_OBJECTS);
        IntegratedConfiguration750 integratedConfiguration = migrationUtilsService.getIntegratedConfiguration(
            checkRequest.getPiIntegrationObjectId(), context.getOrganizationId());
        List<ReceiverSettings> receiverSettingsList = checkRequest.getReceiverSettingsList().stream()
            .filter(receiverSettings -> !receiverSettings.isExcluded()).collect(Collectors.toList());
        partnerDirectoryService.uploadReceiverDeterminationXslt(context, receiverSettingsList, integratedConfiguration);
        for (ReceiverSettings receiverSettings : receiverSettingsList) {
            partnerDirectoryService.uploadInterfaceDeterminationXslt(context, receiverSettings.getServiceName(),
                receiverSettings.getInterfaceSettingsList(), integratedConfiguration);
        }
        checkRequest.getInboundIflowMigrationDataList().stream()
            .filter(iflow -> !iflow.isExcluded() && ProfileType.PIPELINE_INBOUND_CONVERSION.equals(iflow.getMigrationOptions().getProfileType()))
            .forEach(iflow -> partnerDirectoryService.uploadInboundConversionEndpoint(context, iflow.getUrl()));
    }

    private static Map<XsltKey, XsltData> xsltMap(MigrationCheckRequest request, List<MigrationTemplate> migrationTemplates) {
        Map<XsltKey, XsltData> xsltMap = new HashMap<>();
        if (request.getXsltKeysWithFilePath() != null) {
            Map<String, MigrationTemplate> templateById = Utils.buildIdToObjectMap(migrationTemplates, MigrationTemplate::getId);
            for (MigrationCheckRequest.XsltKeyWithFilePath xsltKeyWithFilePath : request.getXsltKeysWithFilePath()) {
                MigrationTemplate template = templateById.get(xsltKeyWithFilePath.getMigrationTemplateId());
                if (template != null) {
                    xsltMap.put(xsltKeyWithFilePath.getXsltKey(), new XsltData(template.getXsltPayload(), template.getId()));
                }
            }
        }
        return xsltMap;
    }

    private RequestContext requestContext(MigrationProcessContext context) {
        return requestContextCreationService.createRequestContext(context.getTargetAgent());
    }

    /**
     * @return the iFlow's archive as CPI imports it: manifest, the BPMN model and its externalized parameters
     */
    private static byte[] bundle(IFlowMigrationData iflowMigrationData, String bpmnXml) throws IOException {
        String name = iflowMigrationData.getIflowTechnicalName();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ConversionArchiveData.addEntry(zip, "META-INF/MANIFEST.MF", String.format("Manifest-Version: 1.0%nBundle-SymbolicName: %s%nBundle-Name: %s%nBundle-Version: 1.0.0%n",
                name, iflowMigrationData.getIflowDisplayedName()).getBytes(StandardCharsets.UTF_8));
            ConversionArchiveData.addEntry(zip, "src/main/resources/scenarioflows/integrationflow/" + name + ".iflw", bpmnXml.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
