/*
 * Produces a JSON diff report between the external configuration parameters an iflow will receive
 * on upload and those it currently has on the target CPI system. The compare method derives the
 * iflow's technical name on the target and serializes the merged transport configuration for the
 * target landscape item as the new side. It fetches the live parameters under that name through
 * the integration content client as the old side. Both byte arrays then go to the comparison
 * facade as JSON. Both sides are sorted by parameter key and written with the same pretty printer,
 * so their text differs only where the parameters do.
 */
package com.garravan.irt.devops.transport.diff;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.integration.cpi.client.IntegrationContentClient;
import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;
import com.garravan.irt.devops.transport.dto.CurrentTransportConfiguration;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;
import com.garravan.irt.devops.transport.transportconfiguration.TransportConfigurationSimpleService;
import com.garravan.irt.devops.transport.transportconfiguration.cpi.CpiTransportConfigurationUtils;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class VersionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator implements TransportItemComparator<DiffReport> {

    private static final Logger log = LoggerFactory.getLogger(VersionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator.class);

    private final ObjectMapper jsonObjectMapper;

    private final IntegrationContentClient integrationContentClient;

    private final TransportConfigurationSimpleService transportConfigurationSimpleService;

    private final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade;

    private final RequestContextCreationService requestContextCreationService;

    /**
     * Any JsonProcessingException from serializing the upload side is rethrown as
     * ApplicationException. Failures while fetching the target side never reach here, because that
     * helper catches them and returns null.
     */
    @Override
    public DiffReport compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        try {
            TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
            Landscape landscape = transportEntitiesContext.getLandscape();
            // The target-side technical name comes from the source object's name and object type,
            // the target landscape item and the landscape. It is used only to look up the existing
            // configuration on the target.
            String newIflowId = CpiTransportConfigurationUtils.createNewTechnicalName(
                    sourceTrackedObject.getName(),
                    transportEntitiesContext.getTargetLandscapeItem(),
                    sourceTrackedObject.getObjectType(),
                    landscape
            );

            byte[] newVersion = loadExternalConfigurationToUpload(transportEntitiesContext, landscape);
            byte[] existingVersion = loadExistingExternalConfigurationFromTargetSystemIfPossible(transportEntitiesContext, newIflowId);
            // existingVersion is null when the target fetch failed, so the facade then receives
            // null for the old side.
            return trackedObjectsComparisonServiceFacade.compareAndBuildReport(
                    existingVersion,
                    newVersion,
                    FileType.JSON
            );
        } catch (JsonProcessingException ex) {
            throw new ApplicationException("Error occurred during comparison of iflow configuration: the version to upload vs current target version", ex);
        }
    }

    /**
     * Takes the stored or current transport configuration merged for this source-to-target pair
     * and extracts the external configuration entries for the target landscape item. It returns
     * them as pretty-printed JSON bytes.
     */
    private byte[] loadExternalConfigurationToUpload(TransportEntitiesContext transportEntitiesContext, Landscape landscape) throws JsonProcessingException {
        CurrentTransportConfiguration currentTransportConfiguration = transportConfigurationSimpleService.getMergedStoredOrCurrentTransportConfiguration(
                transportEntitiesContext.getSourceTrackedObject(),
                transportEntitiesContext.getSourceLandscapeItem(),
                transportEntitiesContext.getTargetLandscapeItem(),
                transportEntitiesContext.getSourceTransportItem(),
                TransportConfigurationDataType.CPI_IFLOW_TRANSPORT_CONFIGURATION_DATA,
                true,
                landscape.getOrganizationId()
        );
        List<CpiExternalConfiguration> cpiExternalConfigurations = CpiTransportConfigurationUtils.getCpiExternalConfigurations(
                transportEntitiesContext.getTargetLandscapeItem(),
                currentTransportConfiguration
        );
        // Sorting by parameter key makes the JSON independent of the order the configuration
        // produced, matching the sort on the target side; e.g. keys b, a are written as a, b on
        // both sides.
        cpiExternalConfigurations.sort(Comparator.comparing(CpiExternalConfiguration::getParameterKey));
        ObjectWriter objectWriter = jsonObjectMapper.writerWithDefaultPrettyPrinter();
        return objectWriter.writeValueAsBytes(cpiExternalConfigurations);
    }

    /**
     * Returns null instead of throwing. Any exception, whether from building the request context,
     * calling the target agent, sorting or serializing, is logged as a warning with its root cause
     * and swallowed. The comparison then still runs, with a null old side.
     */
    private byte[] loadExistingExternalConfigurationFromTargetSystemIfPossible(TransportEntitiesContext transportEntitiesContext, String newIflowId) {
        byte[] existingVersion = null;
        try {
            List<CpiExternalConfiguration> existingCpiExternalConfigurations = integrationContentClient.getCpiExternalConfigurations(
                    requestContextCreationService.createRequestContext(transportEntitiesContext.getTargetAgent()),
                    newIflowId
            );
            existingCpiExternalConfigurations.sort(Comparator.comparing(CpiExternalConfiguration::getParameterKey));
            ObjectWriter objectWriter = jsonObjectMapper.writerWithDefaultPrettyPrinter();
            existingVersion = objectWriter.writeValueAsBytes(existingCpiExternalConfigurations);
        } catch (Exception ex) {
            log.warn(String.format(
                    "Couldn't fetch existing cpi external configurations for IFlow %s on agent system %s: %s",
                    newIflowId,
                    transportEntitiesContext.getTargetAgent().getSystemId(),
                    ExceptionUtils.getRootCause(ex)
            ));
        }
        return existingVersion;
    }

    /**
     * Spring injects all five collaborators through this constructor; the ObjectMapper is used
     * only through its pretty-printing writer.
     */
    public VersionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator(final ObjectMapper jsonObjectMapper,
                                                                                final IntegrationContentClient integrationContentClient,
                                                                                final TransportConfigurationSimpleService transportConfigurationSimpleService,
                                                                                final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade,
                                                                                final RequestContextCreationService requestContextCreationService) {
        this.jsonObjectMapper = jsonObjectMapper;
        this.integrationContentClient = integrationContentClient;
        this.transportConfigurationSimpleService = transportConfigurationSimpleService;
        this.trackedObjectsComparisonServiceFacade = trackedObjectsComparisonServiceFacade;
        this.requestContextCreationService = requestContextCreationService;
    }
}
