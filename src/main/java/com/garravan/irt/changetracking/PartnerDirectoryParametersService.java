package com.garravan.irt.changetracking;

import com.garravan.commons.fileevaluator.XpathEvaluator;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterFilterRequest;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterUpdateRequest;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterUpdateRequest;
import com.garravan.irt.changetracking.partnerdirectory.domain.PartnerDirectoryParameterValidator;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.PartnerDirectoryParametersServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameter;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterBatchRequest;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterMetadata;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;
import com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryParameterNameManagerUtils;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.ObjectVersionChangedByGarravanDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.google.common.collect.ImmutableList;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Slf4j
public class PartnerDirectoryParametersService implements PartnerDirectoryParametersServiceFacade {

    public static final List<String> CONTENT_TYPES_WITHOUT_COMPRESSION = ImmutableList.of(
        "zip",
        "gz",
        "zlib",
        "crt"
    );

    private static final String SERVICE_INTERFACE_XPATH = "//Interface/Service";
    private static final String XSL_FILE_NAME = "xsl-scripts/update_value.xsl";

    private static final String SAP_TPM_PID_PREFIX = "SAP_TPM";
    private String xslString;

    @PostConstruct
    private void init() {
        xslString = readFileFromResources();
    }

    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final AgentDao agentDao;
    private final PartnerDirectoryClient partnerDirectoryClient;
    private final RequestContextCreationService requestContextCreationService;
    private final ObjectVersionChangedByGarravanDao objectVersionChangedByGarravanDao;

    public List<PartnerDirectoryParameter> retrievePartnerDirectoryParameters(boolean fetchSapTpmPid, String agentId, String organizationId, boolean batchMode) {
        log.debug("#retrievePartnerDirectoryParameters: agentId={}, organizationId={}", agentId, organizationId);
        retrieveAgentIfBelongsToOrganization(agentId, organizationId, batchMode);

        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(createTrackedObjectSearchCriteria(agentId, organizationId), batchMode);

        return trackedObjects.stream()
            .map(trackedObject -> createParameterFromTrackedObject(trackedObject, batchMode))
            .filter(partnerDirectoryParameter -> fetchSapTpmPid || !partnerDirectoryParameter.getPid().startsWith(SAP_TPM_PID_PREFIX))
            .collect(Collectors.toList());
    }

    public Optional<com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter> retrieveBinaryParameter(String paramId, String pid, RequestContext requestContext) {
        return partnerDirectoryClient.retrieveBinaryParameter(paramId, pid, requestContext);
    }

    public Optional<com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter> retrieveStringParameter(String paramId, String pid, RequestContext requestContext) {
        return partnerDirectoryClient.retrieveStringParameter(paramId, pid, requestContext);
    }

    public PartnerDirectoryParameterRequest createPartnerDirectoryParameterRequest(String paramId, String pid, byte[] payload, TrackedObject trackedObject, String agentId) {
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest = new PartnerDirectoryParameterRequest();
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = createPartnerDirectoryParameterMetadata(trackedObject, pid, paramId, agentId);

        if (CONTENT_TYPES_WITHOUT_COMPRESSION.contains(trackedObject.getDeserializedAdditionalData().getContentType())) {
            partnerDirectoryParameterRequest.setValue(new String(payload));
        } else {
            partnerDirectoryParameterRequest.setValueBytes(payload);
        }

        partnerDirectoryParameterRequest.setPartnerDirectoryParameterMetadata(partnerDirectoryParameterMetadata);
        return partnerDirectoryParameterRequest;
    }

    private static PartnerDirectoryParameterMetadata createPartnerDirectoryParameterMetadata(
        TrackedObject trackedObject,
        String pid,
        String paramId,
        String agentId)
    {
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = new PartnerDirectoryParameterMetadata();
        partnerDirectoryParameterMetadata.setType(trackedObject.getObjectType());
        partnerDirectoryParameterMetadata.setPayloadId(trackedObject.getPayloadId());
        partnerDirectoryParameterMetadata.setPid(pid);
        partnerDirectoryParameterMetadata.setId(paramId);
        partnerDirectoryParameterMetadata.setAgentId(agentId);
        if (partnerDirectoryParameterMetadata.getType().equals(TrackedObjectType.BINARY_PARAMETER)) {
            partnerDirectoryParameterMetadata.setContentType(trackedObject.getDeserializedAdditionalData().getContentType());
        }
        return partnerDirectoryParameterMetadata;
    }

    @Transactional
    public com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter updatePartnerDirectoryParameter(
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest,
        Agent targetAgent,
        String userTechnicalId,
        boolean batchMode
    ) {
        log.debug("#updatePartnerDirectoryParameter: partnerDirectoryParameterUpdateRequest={}, targetAgent={}",
            partnerDirectoryParameterRequest, targetAgent);
        PartnerDirectoryParameterValidator.validateParameter(partnerDirectoryParameterRequest);

        RequestContext targetRequestContext = requestContextCreationService.createRequestContext(targetAgent);

        return updatePartnerDirectoryParameterAccordingToType(partnerDirectoryParameterRequest, userTechnicalId, targetRequestContext, targetAgent.getOrganizationId(), batchMode);
    }

    @Transactional
    public void updatePartnerDirectoryParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest, String userTechnicalId, String organizationId, boolean batchMode) {
        log.debug("#updatePartnerDirectoryParameter: partnerDirectoryParameterRequest={}, organizationId={}",
            partnerDirectoryParameterRequest, organizationId);
        Agent targetAgent = retrieveAgentIfBelongsToOrganization(partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getAgentId(), organizationId, batchMode);
        PartnerDirectoryParameterValidator.validateParameter(partnerDirectoryParameterRequest);

        RequestContext targetRequestContext = requestContextCreationService.createRequestContext(targetAgent);

        updatePartnerDirectoryParameterAccordingToType(partnerDirectoryParameterRequest, userTechnicalId, targetRequestContext, organizationId, batchMode);
    }

    @Transactional
    public com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter createPartnerDirectoryParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest, Agent targetAgent, String userTechnicalId, boolean batchMode) {
        log.debug("#createPartnerDirectoryParameter: partnerDirectoryParameterRequest={}, targetAgent={}", partnerDirectoryParameterRequest, targetAgent);
        PartnerDirectoryParameterValidator.validateParameter(partnerDirectoryParameterRequest);

        RequestContext targetRequestContext = requestContextCreationService.createRequestContext(targetAgent);

        return createParameterWithTargetSystemConfirmation(
            partnerDirectoryParameterRequest,
            partnerDirectoryParameterRequest.getValue(),
            partnerDirectoryParameterRequest.getValueBytes(),
            targetRequestContext,
            userTechnicalId,
            targetAgent.getOrganizationId(),
            batchMode
        );
    }

    @Transactional
    public void createPartnerDirectoryParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest, String userTechnicalId, String organizationId, boolean batchMode) {
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();
        log.debug("#createPartnerDirectoryParameter: partnerDirectoryParameterRequest={}, agentId={}, organizationId={}",
            partnerDirectoryParameterRequest, partnerDirectoryParameterMetadata.getAgentId(), organizationId);

        Agent targetAgent = retrieveAgentIfBelongsToOrganization(partnerDirectoryParameterMetadata.getAgentId(), organizationId, batchMode);
        PartnerDirectoryParameterValidator.validateParameter(partnerDirectoryParameterRequest);

        RequestContext targetRequestContext = requestContextCreationService.createRequestContext(targetAgent);

        createParameter(
            partnerDirectoryParameterRequest,
            partnerDirectoryParameterRequest.getValue(),
            partnerDirectoryParameterRequest.getValueBytes(),
            targetRequestContext,
            userTechnicalId,
            organizationId,
            batchMode
        );
    }

    @Transactional
    public void submitPartnerDirectoryParameters(
        PartnerDirectoryParameterBatchRequest partnerDirectoryParameterBatchRequest,
        String userTechnicalId,
        String agentId,
        String organizationId,
        boolean batchMode
    ) {
        log.debug("#submitPartnerDirectoryParameters: partnerDirectoryParameterBatchRequest={}, agentId={}, organizationId={}",
            partnerDirectoryParameterBatchRequest, agentId, organizationId);

        Agent targetAgent = retrieveAgentIfBelongsToOrganization(agentId, organizationId, batchMode);
        RequestContext targetRequestContext = requestContextCreationService.createRequestContext(targetAgent);

        List<com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter> partnerDirectoryParameters = partnerDirectoryClient.retrieveBinaryParametersMetadata(
            targetRequestContext,
            new BinaryParameterFilterRequest(partnerDirectoryParameterBatchRequest.getPid())
        );
        List<PartnerDirectoryIdentifiers> partnerDirectoryIdentifiers = partnerDirectoryParameters.stream()
            .map(partnerDirectoryParameter -> new PartnerDirectoryIdentifiers(partnerDirectoryParameter.getPid(), partnerDirectoryParameter.getId()))
            .collect(Collectors.toList());

        partnerDirectoryParameterBatchRequest.getPartnerDirectoryParameterRequests()
            .forEach(partnerDirectoryParameterRequest -> {
                PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();

                String paramValueToSubmit = partnerDirectoryParameterRequest.getValue();
                if (partnerDirectoryParameterMetadata.getType().equals(TrackedObjectType.BINARY_PARAMETER)) {
                    paramValueToSubmit = finalizeValueForSubmission(
                        partnerDirectoryParameterRequest.getValue(),
                        partnerDirectoryParameterMetadata.getPayloadId(),
                        partnerDirectoryParameterBatchRequest.isCopyFromSource(),
                        organizationId
                    );
                    // binary parameters that already exist on the target are updated instead of created
                    if (partnerDirectoryIdentifiers.contains(new PartnerDirectoryIdentifiers(partnerDirectoryParameterMetadata.getPid(), partnerDirectoryParameterMetadata.getId()))) {
                        partnerDirectoryParameterRequest.setValue(paramValueToSubmit);
                        updatePartnerDirectoryParameterAccordingToType(partnerDirectoryParameterRequest, userTechnicalId, targetRequestContext, organizationId, batchMode);
                        log.debug("partnerDirectoryParameterRequest {} was successfully updated", partnerDirectoryParameterRequest);
                        return;
                    }
                }
                createParameter(partnerDirectoryParameterRequest, paramValueToSubmit, null, targetRequestContext, userTechnicalId, organizationId, batchMode);
                log.debug("getPartnerDirectoryParameterRequest {} was successfully created", partnerDirectoryParameterRequest);
            });
    }

    public byte[] updateInterfaceDeterminationParamPayloadByLandscapeRule(Landscape landscape, byte[] model) {
        try {
            XpathEvaluator xpathEvaluator = new XpathEvaluator();
            String interfaceDeterminationUrl = xpathEvaluator.getValueUsingExpressionFromPayload(SERVICE_INTERFACE_XPATH, model);
            if (StringUtils.isBlank(interfaceDeterminationUrl)) {
                log.warn("Couldn't find interfaceDeterminationUrl");
                return model;
            }

            String targetInterfaceDeterminationUrl = landscape.getDeserializedAdditionalData()
                .getCommonObjectNameMappingRules()
                .getTargetUrlPath(interfaceDeterminationUrl, null);

            if (StringUtils.isBlank(xslString)) {
                return model;
            }
            return xpathEvaluator.updatePayloadWithIFlowUrlUsingExpression(
                SERVICE_INTERFACE_XPATH,
                xslString,
                targetInterfaceDeterminationUrl,
                model
            );
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return model;
        }
    }

    public void deletePartnerDirectoryParameters(List<PartnerDirectoryParameterKey> partnerDirectoryParameterKeys, String agentId, String organizationId, boolean batchMode) {
        log.debug("#deletePartnerDirectoryParameters: partnerDirectoryParameterIdentifiers={}, agentId={}, organizationId={}",
            partnerDirectoryParameterKeys, agentId, organizationId);
        Agent targetAgent = retrieveAgentIfBelongsToOrganization(agentId, organizationId, batchMode);

        PartnerDirectoryParameterValidator.validatePartnerDirectoryParameterKeys(partnerDirectoryParameterKeys);

        RequestContext targetRequestContext = requestContextCreationService.createRequestContext(targetAgent);

        partnerDirectoryParameterKeys.forEach(
            partnerDirectoryParameter -> {
                if (partnerDirectoryParameter.getType().equals(TrackedObjectType.BINARY_PARAMETER)) {
                    partnerDirectoryClient.deleteBinaryParameter(partnerDirectoryParameter.getId(), partnerDirectoryParameter.getPid(), targetRequestContext);
                } else {
                    partnerDirectoryClient.deleteStringParameter(partnerDirectoryParameter.getId(), partnerDirectoryParameter.getPid(), targetRequestContext);
                }
                log.debug("partnerDirectory parameter {} was successfully deleted", partnerDirectoryParameter);
            }
        );
    }

    private String readFileFromResources() {
        try (InputStream resourceStream = this.getClass().getClassLoader().getResourceAsStream(XSL_FILE_NAME)) {
            if (resourceStream == null) {
                throw new IllegalArgumentException("File not found: " + XSL_FILE_NAME);
            }
            return IOUtils.toString(resourceStream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    private String finalizeValueForSubmission(String paramValueToSubmit, String payloadId, boolean copyFromSource, String organizationId) {
        if (!StringUtils.isBlank(paramValueToSubmit)) {
            return paramValueToSubmit;
        }

        if (copyFromSource) {
            return populateParamValueFromSourceObject(payloadId, organizationId);
        }
        return "";
    }

    private String populateParamValueFromSourceObject(String payloadId, String organizationId) {
        BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getByIdAndOrganizationId(payloadId, organizationId);
        return Base64.getEncoder().encodeToString(blobStoreEntry.getDecompressedPayload());
    }

    private com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter createParameter(
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest,
        String valueToSubmit,
        byte[] valueToSubmitBytes,
        RequestContext requestContext,
        String userTechnicalId,
        String organizationId,
        boolean batchMode
    ) {
        com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter createdPartnerDirectoryParameter;
        if (partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getType().equals(TrackedObjectType.BINARY_PARAMETER)) {
            BinaryParameterCreationRequest binaryParameterCreationRequest = initializeBinaryParameterCreationRequest(
                partnerDirectoryParameterRequest, valueToSubmit, valueToSubmitBytes
            );
            createdPartnerDirectoryParameter = partnerDirectoryClient.createBinaryParameter(binaryParameterCreationRequest, requestContext);
        } else {
            StringParameterCreationRequest stringParameterCreationRequest = initializeStringParameterCreationRequest(
                partnerDirectoryParameterRequest, valueToSubmit, valueToSubmitBytes
            );
            createdPartnerDirectoryParameter = partnerDirectoryClient.createStringParameter(stringParameterCreationRequest, requestContext);
        }

        validatePartnerDirectoryParameterResponseObject(createdPartnerDirectoryParameter, partnerDirectoryParameterRequest);

        createObjectVersionChangedByGarravan(partnerDirectoryParameterRequest, createdPartnerDirectoryParameter, userTechnicalId, organizationId, batchMode);

        log.debug("createdPartnerDirectoryParameter ={} was created", createdPartnerDirectoryParameter);
        return createdPartnerDirectoryParameter;
    }

    private com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter createParameterWithTargetSystemConfirmation(
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest,
        String valueToSubmit,
        byte[] valueToSubmitBytes,
        RequestContext requestContext,
        String userTechnicalId,
        String organizationId,
        boolean batchMode
    ) {
        Optional<com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter> createdPartnerDirectoryParameter;
        if (partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getType().equals(TrackedObjectType.BINARY_PARAMETER)) {
            BinaryParameterCreationRequest binaryParameterCreationRequest = initializeBinaryParameterCreationRequest(
                partnerDirectoryParameterRequest, valueToSubmit, valueToSubmitBytes
            );
            com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter partnerDirectoryParameter = partnerDirectoryClient.createBinaryParameter(binaryParameterCreationRequest, requestContext);
            createdPartnerDirectoryParameter = retrieveBinaryParameter(partnerDirectoryParameter.getId(), partnerDirectoryParameter.getPid(), requestContext);
        } else {
            StringParameterCreationRequest stringParameterCreationRequest = initializeStringParameterCreationRequest(
                partnerDirectoryParameterRequest, valueToSubmit, valueToSubmitBytes
            );
            com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter partnerDirectoryParameter = partnerDirectoryClient.createStringParameter(stringParameterCreationRequest, requestContext);
            createdPartnerDirectoryParameter = retrieveStringParameter(partnerDirectoryParameter.getId(), partnerDirectoryParameter.getPid(), requestContext);
        }

        if (!createdPartnerDirectoryParameter.isPresent()) {
            String errorMsg = String.format(
                "Couldn't create parameter with pid %s and id %s",
                partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getPid(),
                partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getId()
            );
            throw new ApplicationException(errorMsg);
        }

        createObjectVersionChangedByGarravan(partnerDirectoryParameterRequest, createdPartnerDirectoryParameter.get(), userTechnicalId, organizationId, batchMode);

        log.debug("createdPartnerDirectoryParameter ={} was created", createdPartnerDirectoryParameter.get());
        return createdPartnerDirectoryParameter.get();
    }

    private void createObjectVersionChangedByGarravan(
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest,
        com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter createdPartnerDirectoryParameter,
        String userTechnicalId,
        String organizationId,
        boolean batchMode
    ) {
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();
        String objectName = PartnerDirectoryParameterNameManagerUtils.createTrackedObjectNameFromPdIdentifiers(
            partnerDirectoryParameterMetadata.getPid(),
            partnerDirectoryParameterMetadata.getId()
        );

        ObjectVersionChangedByGarravan objectVersionChangedByGarravan = new ObjectVersionChangedByGarravan(
            organizationId,
            partnerDirectoryParameterMetadata.getAgentId(),
            partnerDirectoryParameterMetadata.getType(),
            objectName,
            createdPartnerDirectoryParameter.getCreatedTime(),
            userTechnicalId
        );

        objectVersionChangedByGarravanDao.insert(objectVersionChangedByGarravan, batchMode);
    }

    private void validatePartnerDirectoryParameterResponseObject(
        com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter createdPartnerDirectoryParameter,
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest) {
        if (createdPartnerDirectoryParameter == null) {
            String errorMsg = String.format(
                "Couldn't create parameter with pid %s and id %s",
                partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getPid(),
                partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getId()
            );
            throw new ApplicationException(errorMsg);
        }
    }

    private TrackedObjectSearchCriteria createTrackedObjectSearchCriteria(String agentId, String organizationId) {
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(organizationId);
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);
        trackedObjectSearchCriteria.setAgentId(agentId);
        trackedObjectSearchCriteria.setRegistryTypes(Collections.singletonList(RegistryType.PARTNER_DIRECTORY));
        return trackedObjectSearchCriteria;
    }

    private Agent retrieveAgentIfBelongsToOrganization(String agentId, String organizationId, boolean batchMode) {
        Agent targetAgent = agentDao.getByIdAndOrganizationId(agentId, organizationId, batchMode);
        if (targetAgent == null) {
            throw new ApplicationException(String.format("Cannot find agent with id %s", agentId));
        }
        return targetAgent;
    }

    private PartnerDirectoryParameter createParameterFromTrackedObject(TrackedObject trackedObject, boolean batchMode) {
        PartnerDirectoryParameter partnerDirectoryParameter = new PartnerDirectoryParameter();
        partnerDirectoryParameter.setType(trackedObject.getObjectType());
        partnerDirectoryParameter.setPayloadId(trackedObject.getPayloadId());
        partnerDirectoryParameter.setTrackedObjectId(trackedObject.getId());
        partnerDirectoryParameter.setAgentId(trackedObject.getAgentId());

        if (partnerDirectoryParameter.getType().equals(TrackedObjectType.BINARY_PARAMETER)) {
            partnerDirectoryParameter.setContentType(trackedObject.getDeserializedAdditionalData().getContentType());
        } else {
            BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getByIdAndOrganizationId(
                trackedObject.getPayloadId(),
                trackedObject.getOrganizationId(),
                batchMode
            );
            blobStoreEntry.stringifyPayload();
            partnerDirectoryParameter.setValue(blobStoreEntry.getStringifiedPayload());
        }

        partnerDirectoryParameter.setPid(PartnerDirectoryParameterNameManagerUtils.retrievePidFromName(trackedObject.getName()));
        partnerDirectoryParameter.setId(PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName(trackedObject.getName()));
        return partnerDirectoryParameter;
    }

    private com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter updatePartnerDirectoryParameterAccordingToType(
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest,
        String userTechnicalId,
        RequestContext targetRequestContext,
        String organizationId,
        boolean batchMode
    ) {
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();
        String objectName = PartnerDirectoryParameterNameManagerUtils.createTrackedObjectNameFromPdIdentifiers(
            partnerDirectoryParameterMetadata.getPid(),
            partnerDirectoryParameterMetadata.getId()
        );
        Optional<com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter> updatedPartnerDirectoryParameterOpt;
        if (partnerDirectoryParameterMetadata.getType().equals(TrackedObjectType.BINARY_PARAMETER)) {
            BinaryParameterUpdateRequest binaryParameterUpdateRequest = createBinaryParameterUpdateRequest(partnerDirectoryParameterRequest);
            partnerDirectoryClient.updateBinaryParameter(partnerDirectoryParameterMetadata.getId(), partnerDirectoryParameterMetadata.getPid(), binaryParameterUpdateRequest, targetRequestContext);

            updatedPartnerDirectoryParameterOpt = retrieveBinaryParameter(partnerDirectoryParameterMetadata.getId(), partnerDirectoryParameterMetadata.getPid(), targetRequestContext);
        } else {
            StringParameterUpdateRequest stringParameterUpdateRequest = createStringParameterUpdateRequest(partnerDirectoryParameterRequest);
            partnerDirectoryClient.updateStringParameter(partnerDirectoryParameterMetadata.getId(), partnerDirectoryParameterMetadata.getPid(), stringParameterUpdateRequest, targetRequestContext);
            updatedPartnerDirectoryParameterOpt = partnerDirectoryClient.retrieveStringParameter(partnerDirectoryParameterMetadata.getId(), partnerDirectoryParameterMetadata.getPid(), targetRequestContext);
        }

        if (!updatedPartnerDirectoryParameterOpt.isPresent()) {
            String errorMsg = String.format(
                "Couldn't update parameter with pid %s and id %s",
                partnerDirectoryParameterMetadata.getPid(),
                partnerDirectoryParameterMetadata.getId()
            );
            throw new ApplicationException(errorMsg);
        }
        com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter updatedPartnerDirectoryParameter = updatedPartnerDirectoryParameterOpt.get();

        ObjectVersionChangedByGarravan objectVersionChangedByGarravan = new ObjectVersionChangedByGarravan(
            organizationId,
            partnerDirectoryParameterMetadata.getAgentId(),
            partnerDirectoryParameterMetadata.getType(),
            objectName,
            updatedPartnerDirectoryParameter.getModificationDate(),
            userTechnicalId
        );

        objectVersionChangedByGarravanDao.insert(objectVersionChangedByGarravan, batchMode);

        log.debug("updatedPartnerDirectoryParameter={} was updated", updatedPartnerDirectoryParameter);
        return updatedPartnerDirectoryParameter;
    }

    private BinaryParameterUpdateRequest createBinaryParameterUpdateRequest(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest) {
        if (Optional.ofNullable(partnerDirectoryParameterRequest.getValueBytes()).isPresent() && partnerDirectoryParameterRequest.getValueBytes().length > 0) {
            return new BinaryParameterUpdateRequest(
                partnerDirectoryParameterRequest.getValueBytes(),
                partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getContentType()
            );
        } else {
            return new BinaryParameterUpdateRequest(
                partnerDirectoryParameterRequest.getValue(),
                partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata().getContentType()
            );
        }
    }

    private StringParameterUpdateRequest createStringParameterUpdateRequest(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest) {
        if (Optional.ofNullable(partnerDirectoryParameterRequest.getValueBytes()).isPresent() && partnerDirectoryParameterRequest.getValueBytes().length > 0) {
            return new StringParameterUpdateRequest(
                new String(
                    partnerDirectoryParameterRequest.getValueBytes(),
                    StandardCharsets.UTF_8
                )
            );
        } else {
            return new StringParameterUpdateRequest(
                partnerDirectoryParameterRequest.getValue()
            );
        }
    }

    private BinaryParameterCreationRequest initializeBinaryParameterCreationRequest(
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest,
        String valueToSubmit,
        byte[] valueToSubmitBytes
    ) {
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();
        if (Optional.ofNullable(valueToSubmitBytes).isPresent() && valueToSubmitBytes.length > 0) {
            return new BinaryParameterCreationRequest(
                partnerDirectoryParameterMetadata.getId(),
                partnerDirectoryParameterMetadata.getPid(),
                valueToSubmitBytes,
                partnerDirectoryParameterMetadata.getContentType()
            );
        } else {
            return new BinaryParameterCreationRequest(
                partnerDirectoryParameterMetadata.getId(),
                partnerDirectoryParameterMetadata.getPid(),
                valueToSubmit,
                partnerDirectoryParameterMetadata.getContentType()
            );
        }
    }

    private StringParameterCreationRequest initializeStringParameterCreationRequest(
        PartnerDirectoryParameterRequest partnerDirectoryParameterRequest,
        String valueToSubmit,
        byte[] valueToSubmitBytes
    ) {
        PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();
        if (Optional.ofNullable(valueToSubmitBytes).isPresent() && valueToSubmitBytes.length > 0) {
            return new StringParameterCreationRequest(
                partnerDirectoryParameterMetadata.getId(),
                partnerDirectoryParameterMetadata.getPid(),
                new String(valueToSubmitBytes)
            );
        } else {
            return new StringParameterCreationRequest(
                partnerDirectoryParameterMetadata.getId(),
                partnerDirectoryParameterMetadata.getPid(),
                valueToSubmit
            );
        }
    }

    @AllArgsConstructor
    @Getter
    @EqualsAndHashCode
    @ToString
    public static class PartnerDirectoryIdentifiers {
        private String pid;
        private String id;
    }
}
