/*
 * Builds the CPI object models that a transport compares: one from the previously tracked version,
 * read from the blob store and rewritten for the new id, name and landscape, and one from what the
 * target system holds now. create reads the previous tracked object's stored bytes, then picks the
 * model class from the source tracked object's type and applies renaming or landscape rules.
 * loadFromTargetSystem fetches the current artifact, package or partner directory parameter
 * through a request context built for the target agent. Both switch on the source object type and
 * throw ApplicationException for any other type. The static enrich method is shared by the iFlow
 * branch of create to pair each reference resource's old and new technical names.
 */
package com.garravan.irt.devops.transport.cpi;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.CpiRuntimeArtifactClient;
import com.garravan.integration.cpi.client.IntegrationPackageClient;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.PartnerDirectoryParametersServiceFacade;
import com.garravan.irt.common.facade.TrackedObjectsServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.BinaryParameterModel;
import com.garravan.irt.common.model.cpiobjectmodel.CpiFunctionLibrariesModel;
import com.garravan.irt.common.model.cpiobjectmodel.CpiMessageMappingModel;
import com.garravan.irt.common.model.cpiobjectmodel.CpiObjectModel;
import com.garravan.irt.common.model.cpiobjectmodel.IFlowModel;
import com.garravan.irt.common.model.cpiobjectmodel.PackageModel;
import com.garravan.irt.common.model.cpiobjectmodel.ScriptCollectionModel;
import com.garravan.irt.common.model.cpiobjectmodel.StringParameterModel;
import com.garravan.irt.common.model.cpiobjectmodel.ValueMappingModel;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.RuleType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryParameterNameManagerUtils;
import com.garravan.irt.common.model.testcaserunning.SourceOfDataForTestCaseRunning;
import com.garravan.irt.common.model.util.IFlowModelParser;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.transportconfiguration.cpi.CpiTransportConfigurationUtils;
import com.garravan.irt.devops.transport.transportprocess.execution.cpi.CpiTransportService;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class CpiObjectModelFactory {

    /**
     * Final fields are set through the constructor that Lombok generates. integrationPackageClient
     * is used only for the package download and cpiRuntimeArtifactClient only for the artifact
     * download, both in loadFromTargetSystem.
     */
    private final IntegrationPackageClient integrationPackageClient;
    private final CpiRuntimeArtifactClient cpiRuntimeArtifactClient;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final TrackedObjectsServiceFacade trackedObjectsServiceFacade;
    private final RequestContextCreationService requestContextCreationService;
    private final PartnerDirectoryParametersServiceFacade partnerDirectoryParametersServiceFacade;

    /**
     * Returns the model of the object as last tracked, renamed to newCpiObjectId and
     * newCpiObjectName when that id differs from the previous one. The bytes come from
     * prevTrackedObject, but the model class is chosen by the source tracked object's type, so the
     * two types are expected to agree. batchMode is passed only to the child lookup and to the
     * source payload fetch; the previous payload is always read with false.
     */
    public CpiObjectModel create(
        TransportEntitiesContext transportEntitiesContext,
        String newCpiObjectId,
        String newCpiObjectName,
        boolean batchMode
    ) {
        TrackedObject prevTrackedObject = transportEntitiesContext.getPrevTrackedObject();
        byte[] bundledModel;
        // Packages and parameters keep their content under payloadId; every other type is read
        // from the archive named by cpiArtifactArchiveId. Parameters whose content type is listed
        // as uncompressed are returned as stored, and everything else is decompressed.
        if (TrackedObjectType.PACKAGE.equals(prevTrackedObject.getObjectType())) {
            bundledModel = retrieveDecompressedPayload(prevTrackedObject.getPayloadId(), prevTrackedObject.getOrganizationId());
        } else if (TrackedObjectType.BINARY_PARAMETER.equals(prevTrackedObject.getObjectType())
            || TrackedObjectType.STRING_PARAMETER.equals(prevTrackedObject.getObjectType())) {
            if (CpiTransportService.CONTENT_TYPES_WITHOUT_COMPRESSION.contains(prevTrackedObject.getDeserializedAdditionalData().getContentType())) {
                bundledModel = retrievedPayload(prevTrackedObject.getPayloadId(), prevTrackedObject.getOrganizationId());
            } else {
                bundledModel = retrieveDecompressedPayload(prevTrackedObject.getPayloadId(), prevTrackedObject.getOrganizationId());
            }
        } else {
            bundledModel = retrieveDecompressedPayload(
                prevTrackedObject.getDeserializedAdditionalData().getCpiArtifactArchiveId(),
                prevTrackedObject.getOrganizationId()
            );
        }
        // The previous object's name serves as its CPI id, and each branch below compares it with
        // newCpiObjectId to decide whether renaming is needed.
        String prevCpiObjectId = prevTrackedObject.getName();
        // The landscape's technical-name rule for iFlows also governs the parameter rewrites
        // further down. The lookup yields null when no rule is mapped for CPI_IFLOW.
        ParameterMappingRule parameterMappingRule = transportEntitiesContext.getLandscape().getDeserializedAdditionalData()
            .getCommonObjectNameMappingRules().getObjectTypeToTechnicalNameMappingRuleMap().get(TrackedObjectType.CPI_IFLOW);
        // Only an explicit NO_ACTION rule disables the InboundConversionEndpoint and
        // interfaceDetermination rewrites. A missing rule counts as not NO_ACTION, so the rewrites
        // still run.
        boolean isIFlowTechnicalNameNoAction = parameterMappingRule != null
            && parameterMappingRule.getRuleType() == RuleType.NO_ACTION;
        CpiObjectModel cpiObjectModel = switch (transportEntitiesContext.getSourceTrackedObject().getObjectType()) {
            case CPI_IFLOW -> {
                IFlowModel iFlowModel = IFlowModel.create(prevCpiObjectId, bundledModel);
                TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
                // Only first-level children of the source object whose type is in the CPI external
                // resource set are kept. They are the resources the iFlow references and whose
                // names may change between landscapes.
                List<TrackedObject> referenceResources = trackedObjectsServiceFacade.getChildObjects1stLevel(
                        sourceTrackedObject.getAgentId(),
                        sourceTrackedObject.getId(),
                        sourceTrackedObject.getOrganizationId(),
                        batchMode)
                    .stream()
                    .filter(trackedObject -> TrackedObjectType.getCpiExternalResourcesTypes().contains(trackedObject.getObjectType()))
                    .collect(Collectors.toList());
                // When the id changes, the full replacement runs. It covers the technical name,
                // display name and URL data, plus the reference resource names.
                if (!prevCpiObjectId.equals(newCpiObjectId)) {
                    LandscapeItem targetLandscapeItem = transportEntitiesContext.getTargetLandscapeItem();
                    Landscape landscape = transportEntitiesContext.getLandscape();
                    // The message-flow-to-URL map is parsed from the source object's decompressed
                    // payload, not from the previous payload used to build the model.
                    BlobStoreEntry payload = blobStoreEntryDao.getByIdAndOrganizationId(sourceTrackedObject.getPayloadId(), sourceTrackedObject.getOrganizationId(), batchMode);
                    // Besides the old and new names, the constructor gets true as its sixth
                    // argument when the target landscape item differs from the source item, and
                    // true as its seventh when the landscape is not binary. It also gets the
                    // landscape's name mapping rules and the target item.
                    IFlowModelParser.IFlowModelReplacementParameters parameters = new IFlowModelParser.IFlowModelReplacementParameters(false,
                        iFlowModel.getTechnicalName(),
                        newCpiObjectId,
                        newCpiObjectName,
                        SourceOfDataForTestCaseRunning.RUN_WITH_NORMAL_DATA,
                        !targetLandscapeItem.getId().equals(transportEntitiesContext.getSourceLandscapeItem().getId()),
                        !landscape.isBinary(),
                        landscape.getDeserializedAdditionalData().getCommonObjectNameMappingRules(),
                        IFlowModelParser.parseMessageFlowIdToUrlMap(payload.getDecompressedPayload()), targetLandscapeItem
                    );
                    enrichIFlowModelReplacementParametersWithReferenceResourcesInfo(parameters,
                        referenceResources,
                        transportEntitiesContext.getLandscape(),
                        transportEntitiesContext.getTargetLandscapeItem(),
                        transportEntitiesContext.getPrevLandscapeItem()
                    );
                    // This runs after enrichment so that the reference resource pairs are already
                    // in parameters when the iFlow is rewritten.
                    IFlowModelParser.replacePartsOfIFlowIfNeeds(iFlowModel, parameters);
                } else {
                    // With an unchanged id, only the manifest's resource references are updated,
                    // and only when the iFlow has reference resources. Otherwise the model is
                    // returned as read.
                    if (!referenceResources.isEmpty()) {
                        IFlowModelParser.IFlowModelReplacementParameters parameters = new IFlowModelParser.IFlowModelReplacementParameters();
                        enrichIFlowModelReplacementParametersWithReferenceResourcesInfo(parameters,
                            referenceResources,
                            transportEntitiesContext.getLandscape(),
                            transportEntitiesContext.getTargetLandscapeItem(),
                            transportEntitiesContext.getPrevLandscapeItem()
                        );
                        IFlowModelParser.replaceResourcesInfoInManifestIfNeeds(iFlowModel, parameters);
                    }
                }
                yield iFlowModel;
            }
            // Value mappings, script collections, message mappings and function libraries follow
            // one pattern. Each is built under the previous id and renamed from it only when the
            // new id differs.
            case VALUE_MAPPING -> {
                ValueMappingModel valueMappingModel = ValueMappingModel.create(prevCpiObjectId, bundledModel);
                if (!prevCpiObjectId.equals(newCpiObjectId)) {
                    valueMappingModel.replacePartsOfValueMappingIfNeeds(prevCpiObjectId, newCpiObjectId, newCpiObjectName);
                }
                yield valueMappingModel;
            }
            case SCRIPT_COLLECTION -> {
                ScriptCollectionModel scriptCollectionModel = ScriptCollectionModel.create(prevCpiObjectId, bundledModel);
                if (!prevCpiObjectId.equals(newCpiObjectId)) {
                    scriptCollectionModel.replacePartsOfScriptCollectionIfNeeds(prevCpiObjectId, newCpiObjectId, newCpiObjectName);
                }
                yield scriptCollectionModel;
            }
            case CPI_MESSAGE_MAPPING -> {
                CpiMessageMappingModel cpiMessageMappingModel = CpiMessageMappingModel.create(prevCpiObjectId, bundledModel);
                if (!prevCpiObjectId.equals(newCpiObjectId)) {
                    cpiMessageMappingModel.replacePartsOfCpiMessageMappingIfNeeds(prevCpiObjectId, newCpiObjectId, newCpiObjectName);
                }
                yield cpiMessageMappingModel;
            }
            case CPI_FUNCTION_LIBRARIES -> {
                CpiFunctionLibrariesModel cpiFunctionLibrariesModel = CpiFunctionLibrariesModel.create(prevCpiObjectId, bundledModel);
                if (!prevCpiObjectId.equals(newCpiObjectId)) {
                    cpiFunctionLibrariesModel.replacePartsOfFunctionLibrariesIfNeeds(prevCpiObjectId, newCpiObjectId, newCpiObjectName);
                }
                yield cpiFunctionLibrariesModel;
            }
            case PACKAGE -> {
                PackageModel packageModel = PackageModel.create(prevCpiObjectId, bundledModel);
                if (!prevCpiObjectId.equals(newCpiObjectId)) {
                    // Unlike the other artifact types, the package rename receives only the new id
                    // and name, not the previous id.
                    packageModel.replacePartsOfPackageIfNeeds(newCpiObjectId, newCpiObjectName);
                }
                yield packageModel;
            }
            case STRING_PARAMETER -> {
                // The parameter id is taken from the part of the tracked name that
                // retrievParamIdFromName extracts, so the check below matches on that part alone.
                String paramId = PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName(prevTrackedObject.getName());
                byte[] finalizedModel;
                // An InboundConversionEndpoint value is treated as a URL and mapped to the target
                // URL path by the landscape rules, with null as the second argument. The result is
                // stored as UTF-8 bytes. Every other string parameter passes through unchanged.
                if (paramId.equals("InboundConversionEndpoint") && !isIFlowTechnicalNameNoAction) {
                    String targetUrl = transportEntitiesContext.getLandscape().getDeserializedAdditionalData()
                        .getCommonObjectNameMappingRules().getTargetUrlPath(new String(bundledModel), null);
                    finalizedModel = targetUrl.getBytes(StandardCharsets.UTF_8);
                } else {
                    finalizedModel = bundledModel;
                }
                yield StringParameterModel.create(prevCpiObjectId, finalizedModel);
            }
            case BINARY_PARAMETER -> {
                String paramId = PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName(prevTrackedObject.getName());
                // The content type always comes from the previous tracked object, even when the
                // payload is rewritten.
                String contentType = prevTrackedObject.getDeserializedAdditionalData().getContentType();
                byte[] finalizedModel;
                // An interfaceDetermination payload is handed to the facade to rewrite by the
                // landscape's rules, unless the iFlow rule is NO_ACTION.
                if (paramId.equals("interfaceDetermination") && !isIFlowTechnicalNameNoAction) {
                    finalizedModel = partnerDirectoryParametersServiceFacade.updateInterfaceDeterminationParamPayloadByLandscapeRule(transportEntitiesContext.getLandscape(), bundledModel);
                } else {
                    finalizedModel = bundledModel;
                }
                yield BinaryParameterModel.create(prevCpiObjectId, contentType, finalizedModel);
            }
            // Any source type not handled above fails the transport comparison with an
            // ApplicationException.
            default -> throw new ApplicationException(
                String.format(
                    "Transport comparison is not implemented for %s",
                    transportEntitiesContext.getSourceTrackedObject().getObjectType()
                )
            );
        };
        return cpiObjectModel;
    }

    /**
     * Returns empty when there is no target tracked object. Otherwise it builds a model under
     * newCpiObjectId from the target system's current content and attaches targetTrackedObject to
     * it. For parameters the content may be null when the target has no value.
     */
    public Optional<CpiObjectModel> loadFromTargetSystem(
        TransportEntitiesContext transportEntitiesContext,
        TrackedObject targetTrackedObject,
        String newCpiObjectId
    ) {
        if (targetTrackedObject == null) {
            return Optional.empty();
        }

        // The context is built from the target agent, so every download below reads from the
        // target system rather than the source.
        RequestContext targetRequestContext = requestContextCreationService.createRequestContext(transportEntitiesContext.getTargetAgent());
        TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
        // The value stays null for string and binary parameters, whose content is read from the
        // partner directory instead.
        byte[] existingArtifact = null;
        if (!TrackedObjectType.BINARY_PARAMETER.equals(sourceTrackedObject.getObjectType())
            && !TrackedObjectType.STRING_PARAMETER.equals(sourceTrackedObject.getObjectType())) {
            // The artifact is located by the target object's package external id and its own
            // external id. This also runs for PACKAGE, whose branch then replaces the result with
            // a package download.
            existingArtifact = cpiRuntimeArtifactClient.downloadArtifact(
                targetRequestContext,
                targetTrackedObject.getDeserializedAdditionalData().getPackageExternalId(),
                targetTrackedObject.getExternalId()
            );
        }
        CpiObjectModel cpiObjectModel = switch (sourceTrackedObject.getObjectType()) {
            case CPI_IFLOW -> IFlowModel.create(newCpiObjectId, existingArtifact);
            case VALUE_MAPPING -> ValueMappingModel.create(newCpiObjectId, existingArtifact);
            case SCRIPT_COLLECTION -> ScriptCollectionModel.create(newCpiObjectId, existingArtifact);
            case CPI_MESSAGE_MAPPING -> CpiMessageMappingModel.create(newCpiObjectId, existingArtifact);
            case CPI_FUNCTION_LIBRARIES -> CpiFunctionLibrariesModel.create(newCpiObjectId, existingArtifact);
            case PACKAGE -> {
                // The package is downloaded by the target tracked object's name, not by an
                // external id.
                existingArtifact = integrationPackageClient.downloadPackage(targetRequestContext, targetTrackedObject.getName());
                yield PackageModel.create(newCpiObjectId, existingArtifact);
            }
            case STRING_PARAMETER -> {
                // The parameter may be null when the target has none. The payload is then null,
                // and the model is created with null content.
                PartnerDirectoryParameter partnerDirectoryParameter = retrievePartnerDirectory(targetTrackedObject, transportEntitiesContext, targetRequestContext);
                byte[] stringParamPayload = retrievePartnerDirectoryPayload(partnerDirectoryParameter, targetTrackedObject);
                yield StringParameterModel.create(newCpiObjectId, stringParamPayload);
            }
            case BINARY_PARAMETER -> {
                PartnerDirectoryParameter partnerDirectoryParameter = retrievePartnerDirectory(targetTrackedObject, transportEntitiesContext, targetRequestContext);
                byte[] binaryParamPayload = retrievePartnerDirectoryPayload(partnerDirectoryParameter, targetTrackedObject);
                // The content type comes from the target parameter itself, and is null when no
                // parameter was found.
                String binaryParamContentType = partnerDirectoryParameter != null ? partnerDirectoryParameter.getContentType() : null;
                yield BinaryParameterModel.create(newCpiObjectId, binaryParamContentType, binaryParamPayload);
            }
            default -> throw new ApplicationException(
                String.format(
                    "Transport comparison is not implemented for %s",
                    transportEntitiesContext.getSourceTrackedObject().getObjectType()
                )
            );
        };
        // The target tracked object is attached so that later steps can tell which target object
        // the model came from.
        cpiObjectModel.setTrackedObject(targetTrackedObject);
        return Optional.of(cpiObjectModel);
    }

    /**
     * Registers one old-name and new-name pair per reference resource, keyed by its object type.
     * The new name is the one the resource gets in the target landscape item. The old name is the
     * one it carried in the previous landscape item. An empty list leaves parameters unchanged.
     */
    public static void enrichIFlowModelReplacementParametersWithReferenceResourcesInfo(
        IFlowModelParser.IFlowModelReplacementParameters parameters,
        List<TrackedObject> referenceResources,
        Landscape landscape,
        LandscapeItem targetLandscapeItem,
        LandscapeItem prevLandscapeItem
    ) {
        for (TrackedObject referenceResource : referenceResources) {
            String newTechnicalName = CpiTransportConfigurationUtils.createNewTechnicalName(
                referenceResource.getName(),
                targetLandscapeItem,
                referenceResource.getObjectType(),
                landscape
            );
            // When the previous item is the landscape's source item, the resource still has its
            // tracked name, so that name is used as is. Otherwise the old name is derived the same
            // way as the new one, but for the previous item.
            String oldTechnicalName = (!landscape.getSourceLandscapeItemId().equals(prevLandscapeItem.getId()))
                ? CpiTransportConfigurationUtils.createNewTechnicalName(
                referenceResource.getName(),
                prevLandscapeItem,
                referenceResource.getObjectType(),
                landscape
            )
                : referenceResource.getName();
            parameters.addReferenceResourcesReplacementInfo(referenceResource.getObjectType(), oldTechnicalName, newTechnicalName);
        }
    }

    /**
     * Returns the decompressed bytes of a blob store entry, always read with batch mode off.
     */
    private byte[] retrieveDecompressedPayload(String payloadId, String organizationId) {
        BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getByIdAndOrganizationId(payloadId, organizationId, false);
        return blobStoreEntry.getDecompressedPayload();
    }

    /**
     * Returns the stored bytes without decompression, for parameters whose content type is kept
     * uncompressed.
     */
    private byte[] retrievedPayload(String payloadId, String organizationId) {
        BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getByIdAndOrganizationId(payloadId, organizationId, false);
        return blobStoreEntry.getPayload();
    }

    /**
     * Looks up the target's partner directory parameter by the pid and parameter id taken from the
     * target tracked object. It returns null when the facade finds nothing.
     */
    private PartnerDirectoryParameter retrievePartnerDirectory(
        TrackedObject targetTrackedObject,
        TransportEntitiesContext transportEntitiesContext,
        RequestContext targetRequestContext
    ) {
        String[] pidAndId = PartnerDirectoryParameterNameManagerUtils.extractPidAndId(targetTrackedObject);
        // A null split, or one with fewer than two parts, cannot name a parameter. The error
        // message names the source object, not the target one.
        if (pidAndId == null || pidAndId.length < 2) {
            throw new ApplicationException(
                String.format(
                    "PD objects do not contain a valid name: %s",
                    transportEntitiesContext.getSourceTrackedObject().getName()
                )
            );
        }

        String pid = pidAndId[0];
        String paramId = pidAndId[1];
        Optional<PartnerDirectoryParameter> partnerDirectoryParameter;
        // Only STRING_PARAMETER uses the string lookup, and every other type is looked up as a
        // binary parameter.
        if (TrackedObjectType.STRING_PARAMETER.equals(targetTrackedObject.getObjectType())) {
            partnerDirectoryParameter = partnerDirectoryParametersServiceFacade.retrieveStringParameter(
                paramId,
                pid,
                targetRequestContext
            );
        } else {
            partnerDirectoryParameter = partnerDirectoryParametersServiceFacade.retrieveBinaryParameter(
                paramId,
                pid,
                targetRequestContext
            );
        }
        return partnerDirectoryParameter.orElse(null);
    }

    /**
     * Returns null and logs at debug level when the parameter is missing or its value is null,
     * empty or whitespace. String parameters, and binary ones with an uncompressed content type,
     * are returned as the UTF-8 bytes of the value. Other binary values are Base64-decoded, so a
     * non-Base64 value makes the decoder throw IllegalArgumentException.
     */
    private byte[] retrievePartnerDirectoryPayload(PartnerDirectoryParameter partnerDirectoryParameter, TrackedObject trackedObject) {
        if (Optional.ofNullable(partnerDirectoryParameter).isPresent() && !StringUtils.isBlank(partnerDirectoryParameter.getValue())) {
            String partnerDirectoryParameterValue = partnerDirectoryParameter.getValue();
            if ((TrackedObjectType.BINARY_PARAMETER.equals(trackedObject.getObjectType())
                && CpiTransportService.CONTENT_TYPES_WITHOUT_COMPRESSION.contains(partnerDirectoryParameter.getContentType()))
                || TrackedObjectType.STRING_PARAMETER.equals(trackedObject.getObjectType())) {
                return partnerDirectoryParameterValue.getBytes(StandardCharsets.UTF_8);
            } else {
                return Base64.getDecoder().decode(partnerDirectoryParameterValue);
            }
        } else {
            log.debug("#retrievePartnerDirectoryPayload: empty payload for trackedObject {}", trackedObject.getName());
            return null;
        }
    }

}
