package com.garravan.irt.service.ide;

import com.garravan.diff.core.DiffHelper;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.dto.ide.ComparisonResult;
import com.garravan.irt.common.dto.ide.ScriptCreateRequest;
import com.garravan.irt.common.dto.ide.ScriptTestingData;
import com.garravan.irt.common.dto.ide.ScriptTestingRequest;
import com.garravan.irt.common.dto.ide.ScriptUpdateRequest;
import com.garravan.irt.common.dto.ide.SearchMessagesRelatedToScriptRequest;
import com.garravan.irt.common.dto.request.SaveScriptTestCaseRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.cpiobjectmodel.CpiArchiveModel;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.groovyide.ScriptTestCase;
import com.garravan.irt.common.model.groovyide.ScriptTestCaseRunResult;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.ScriptTestCaseMapper;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The Groovy IDE: runs CPI scripts (Groovy, XSLT) locally on recorded or given messages and compares what they give
 * with the recorded message after the script's step or a saved test case; changes the scripts of an iFlow on a CPI
 * agent and deploys the script executor iFlow there.
 */
@Slf4j
@Service
public class GroovyIdeService {

    private static final String SCRIPT_EXECUTOR_IFLOW = "GarravanScriptExecutor";
    private static final String SCRIPT_EXECUTOR_RESOURCES = "groovy-ide/script-executor/";
    private static final List<String> SCRIPT_EXECUTOR_FILES = List.of("META-INF/MANIFEST.MF",
        "src/main/resources/scenarioflows/integrationflow/GarravanScriptExecutor.iflw", "src/main/resources/script/ScriptExecutor.groovy");
    private static final String SCRIPTS_FOLDER = "src/main/resources/script/";
    private static final String DEFAULT_FUNCTION = "processData";

    private final MessageMapper messageMapper;
    private final MessageDao messageDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final ScriptTestCaseMapper scriptTestCaseMapper;
    private final AgentDao agentDao;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    private final String scriptExecutorPackageId;
    private final DiffHelper diffHelper = DiffHelper.createDefault();
    private byte[] scriptExecutorArchive;

    public GroovyIdeService(MessageMapper messageMapper, MessageDao messageDao, BlobStoreEntryDao blobStoreEntryDao,
                            ScriptTestCaseMapper scriptTestCaseMapper, AgentDao agentDao,
                            RequestContextCreationService requestContextCreationService,
                            CpiIntegrationFlowClient cpiIntegrationFlowClient,
                            @Value("${irt.groovy-ide.script-executor-package-id:GarravanTools}") String scriptExecutorPackageId) {
        this.messageMapper = messageMapper;
        this.messageDao = messageDao;
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.scriptTestCaseMapper = scriptTestCaseMapper;
        this.agentDao = agentDao;
        this.requestContextCreationService = requestContextCreationService;
        this.cpiIntegrationFlowClient = cpiIntegrationFlowClient;
        this.scriptExecutorPackageId = scriptExecutorPackageId;
    }

    /**
     * @return the message the script's function (processData when none is named) gave
     */
    public ScriptTestingData runGroovyScript(ScriptTestingRequest request, String organizationId) {
        return ScriptRunner.runGroovyFunction(request.getScript(),
            StringUtils.defaultIfBlank(request.getFunctionName(), DEFAULT_FUNCTION), resolveTestingData(request, organizationId));
    }

    public ScriptTestingData runXsltMapping(ScriptTestingRequest request, String organizationId, String userName) {
        log.debug("{} runs an XSLT mapping", userName);
        return ScriptRunner.runXsltMapping(request.getScript(), resolveTestingData(request, organizationId));
    }

    /**
     * Adds the script to the iFlow's scripts; refused when the iFlow already has a script of that name
     */
    public void createNewScript(ScriptCreateRequest request, String organizationId) {
        putScript(request, organizationId, true);
    }

    /**
     * Replaces a script of the iFlow; refused when the iFlow has no script of that name
     */
    public void uploadIFlow(ScriptUpdateRequest request, String organizationId) {
        putScript(request, organizationId, false);
    }

    /**
     * Creates the script executor iFlow on the agent's tenant (in the configured package), or updates it when it's
     * there, and deploys it
     */
    public void deployScriptExecutorIFlow(String agentId, String organizationId) {
        RequestContext requestContext = requestContextCreationService.createRequestContext(getCpiAgent(agentId, organizationId));
        byte[] archive = scriptExecutorArchive();
        if (cpiIntegrationFlowClient.downloadIFlow(requestContext, SCRIPT_EXECUTOR_IFLOW) == null) {
            cpiIntegrationFlowClient.createIFlow(requestContext, scriptExecutorPackageId, SCRIPT_EXECUTOR_IFLOW, archive);
        } else {
            cpiIntegrationFlowClient.updateIFlow(requestContext, SCRIPT_EXECUTOR_IFLOW, archive);
        }
        String taskId = cpiIntegrationFlowClient.deployIFlow(requestContext, SCRIPT_EXECUTOR_IFLOW);
        log.debug("Script executor deployment on agent {} started: task {}", agentId, taskId);
    }

    /**
     * @return the messages recorded at the iFlow's step
     */
    public List<Message> searchMessagesRelatedToScript(SearchMessagesRelatedToScriptRequest request, String organizationId) {
        return messageDao.searchByCriteria(new MessageSearchCriteria(organizationId), false).stream()
            .filter(message -> Objects.equals(message.getDeserializedAdditionalData().getIflowTechnicalName(), request.getIflowTechnicalName())
                && Objects.equals(message.getDeserializedAdditionalData().getModelStepId(), request.getModelStepId()))
            .collect(Collectors.toList());
    }

    /**
     * @return the recorded message's payload (UTF-8), headers and properties
     */
    public ScriptTestingData buildScriptTestingData(String messageId, String organizationId) {
        Message message = messageMapper.selectByIdAndOrganizationId(messageId, organizationId);
        if (message == null) {
            throw new ApplicationException("Message {} wasn't found", messageId);
        }
        BlobStoreEntry payload = message.getPayloadId() == null ? null
            : blobStoreEntryDao.getByIdAndOrganizationId(message.getPayloadId(), organizationId);
        byte[] body = payload == null ? null : payload.getDecompressedPayload();
        ScriptTestingData scriptTestingData = new ScriptTestingData();
        scriptTestingData.setBody(body == null ? null : new String(body, StandardCharsets.UTF_8));
        Message.AdditionalData additionalData = message.getDeserializedAdditionalData();
        if (additionalData.getHeaders() != null) {
            scriptTestingData.getHeaders().putAll(additionalData.getHeaders());
        }
        if (additionalData.getProperties() != null) {
            scriptTestingData.getProperties().putAll(additionalData.getProperties());
        }
        return scriptTestingData;
    }

    /**
     * Compares the recorded message (as expected) with the one a script gave
     */
    public ComparisonResult compareResults(String messageId, ScriptTestingData scriptTestingData, String organizationId) {
        return compare(buildScriptTestingData(messageId, organizationId), scriptTestingData);
    }

    public List<ScriptTestCase> getScriptTestCases(String trackedObjectGroupId) {
        return scriptTestCaseMapper.searchByTrackedObjectGroupId(trackedObjectGroupId);
    }

    /**
     * Inserts a test case without id, else updates the name, function and data of the saved one
     */
    public ScriptTestCase saveScriptTestCase(SaveScriptTestCaseRequest request) {
        boolean isNew = request.getId() == null;
        ScriptTestCase scriptTestCase = isNew ? new ScriptTestCase() : getScriptTestCase(request.getId());
        if (isNew) {
            if (StringUtils.isBlank(request.getTrackedObjectGroupId())) {
                throw new ApplicationException("A script test case needs the tracked object group id of its script");
            }
            scriptTestCase.setTrackedObjectGroupId(request.getTrackedObjectGroupId());
            scriptTestCase.setCreationDate(new Date());
        }
        scriptTestCase.setName(request.getName());
        ScriptTestCase.AdditionalData additionalData = scriptTestCase.getDeserializedAdditionalData();
        additionalData.setFunctionName(request.getFunctionName());
        additionalData.setInputData(request.getInputData());
        additionalData.setExpectedOutputData(request.getExpectedOutputData());
        scriptTestCase.serializeAdditionalData();
        if (isNew) {
            scriptTestCaseMapper.insert(scriptTestCase);
        } else {
            scriptTestCaseMapper.update(scriptTestCase);
        }
        return scriptTestCase;
    }

    public void deleteScriptTestCase(String id) {
        scriptTestCaseMapper.deleteById(id);
    }

    /**
     * Compares the test case's expected output with the one the script gave for its input
     */
    public ComparisonResult compareResults(String scriptTestCaseId, ScriptTestCaseRunResult scriptTestCaseRunResult) {
        return compare(getScriptTestCase(scriptTestCaseId).getDeserializedAdditionalData().getExpectedOutputData(), scriptTestCaseRunResult);
    }

    private ScriptTestCase getScriptTestCase(String id) {
        ScriptTestCase scriptTestCase = scriptTestCaseMapper.getById(id);
        if (scriptTestCase == null) {
            throw new ApplicationException("Script test case {} wasn't found", id);
        }
        return scriptTestCase;
    }

    private ScriptTestingData resolveTestingData(ScriptTestingRequest request, String organizationId) {
        if (request.getTestingData() != null) {
            return request.getTestingData();
        }
        if (request.getMessageId() == null) {
            throw new ApplicationException("Neither testing data nor a message to run the script on is given");
        }
        return buildScriptTestingData(request.getMessageId(), organizationId);
    }

    /**
     * Bodies are compared as XML, JSON or text by their first character; headers and properties by name and value
     */
    private ComparisonResult compare(ScriptTestingData expected, ScriptTestingData actual) {
        String expectedBody = StringUtils.defaultString(expected.getBody());
        String firstCharacter = StringUtils.left(expectedBody.strip(), 1);
        FileType fileType = "<".equals(firstCharacter) ? FileType.XML
            : "{".equals(firstCharacter) || "[".equals(firstCharacter) ? FileType.JSON : FileType.TEXT;
        DiffReport bodyDiffReport = diffHelper.compareAndBuildReport(expectedBody.getBytes(StandardCharsets.UTF_8),
            StringUtils.defaultString(actual.getBody()).getBytes(StandardCharsets.UTF_8), fileType);
        List<String> differences = new ArrayList<>();
        addDifferences("Header", expected.getHeaders(), actual.getHeaders(), differences);
        addDifferences("Property", expected.getProperties(), actual.getProperties(), differences);
        boolean equal = differences.isEmpty() && Stream.concat(bodyDiffReport.getOldVersionDiffLines().stream(),
            bodyDiffReport.getNewVersionDiffLines().stream()).allMatch(line -> line.getDiffType() == DiffType.NONE);
        return new ComparisonResult(equal, bodyDiffReport, differences);
    }

    private static void addDifferences(String kind, Map<String, String> expected, Map<String, String> actual, List<String> differences) {
        Set<String> names = new LinkedHashSet<>(expected.keySet());
        names.addAll(actual.keySet());
        for (String name : names) {
            if (!Objects.equals(expected.get(name), actual.get(name))) {
                differences.add(String.format("%s %s: expected %s, got %s", kind, name, expected.get(name), actual.get(name)));
            }
        }
    }

    private void putScript(ScriptCreateRequest request, String organizationId, boolean isNew) {
        RequestContext requestContext = requestContextCreationService.createRequestContext(getCpiAgent(request.getAgentId(), organizationId));
        byte[] archive = cpiIntegrationFlowClient.downloadIFlow(requestContext, request.getIflowTechnicalName());
        if (archive == null) {
            throw new ApplicationException("IFlow {} wasn't found on agent {}", request.getIflowTechnicalName(), request.getAgentId());
        }
        Map<String, byte[]> files = unzip(archive);
        String path = SCRIPTS_FOLDER + request.getScriptName();
        if (files.containsKey(path) == isNew) {
            throw new ApplicationException(isNew ? "Script {} already exists in iFlow {}" : "Script {} doesn't exist in iFlow {}",
                request.getScriptName(), request.getIflowTechnicalName());
        }
        files.put(path, request.getScript().getBytes(StandardCharsets.UTF_8));
        cpiIntegrationFlowClient.updateIFlow(requestContext, request.getIflowTechnicalName(), CpiArchiveModel.zip(files));
    }

    /**
     * @return the script executor iFlow's archive, built from the classpath resources on first use
     */
    private synchronized byte[] scriptExecutorArchive() {
        if (scriptExecutorArchive == null) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            for (String file : SCRIPT_EXECUTOR_FILES) {
                try (InputStream resource = GroovyIdeService.class.getClassLoader().getResourceAsStream(
                    SCRIPT_EXECUTOR_RESOURCES + StringUtils.substringAfterLast(file, "/"))) {
                    files.put(file, Objects.requireNonNull(resource, file).readAllBytes());
                } catch (IOException ex) {
                    throw new UncheckedIOException(ex);
                }
            }
            scriptExecutorArchive = CpiArchiveModel.zip(files);
        }
        return scriptExecutorArchive;
    }

    private Agent getCpiAgent(String agentId, String organizationId) {
        Agent agent = agentDao.getByIdAndOrganizationId(agentId, organizationId);
        if (agent == null || agent.getPlatform() != Platform.CPI) {
            throw new ApplicationException("CPI agent {} wasn't found", agentId);
        }
        return agent;
    }

    private static Map<String, byte[]> unzip(byte[] archive) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                files.put(entry.getName(), zip.readAllBytes());
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return files;
    }
}
