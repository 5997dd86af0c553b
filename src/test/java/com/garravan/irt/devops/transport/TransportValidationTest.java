package com.garravan.irt.devops.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.transport.ApiProxyTransportConfigurationData;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportConfigurationParameterData;
import com.garravan.irt.common.model.transport.TransportConfigurationValidationError;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.devops.transport.scheduledimport.domain.ScheduledImportValidator;
import com.garravan.irt.devops.transport.scheduledimport.domain.TransportValidationResultForScheduledImport;
import com.garravan.irt.devops.transport.transportconfiguration.apimgmt.ApiProxyTransportConfigurationValidator;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Which transports may be imported on schedule, and which API proxy transport configurations lack a target endpoint.
 */
class TransportValidationTest {

    @Test
    void transportsEligibleForScheduledImport() {
        Transport cpiTransport = transport(Platform.CPI, TransportItemStatus.NOT_IMPORTED_YET);
        assertEligibility(cpiTransport, false, "Transport 'T-1' on 'CPI' platform is not eligible for scheduled imports. Check if references a composite landscape.");
        cpiTransport.getLandscape().setCompositeLandscapeId("composite");
        assertEligibility(cpiTransport, true);
        cpiTransport.setPossibleToRollback(true);
        assertEligibility(cpiTransport, false, "Is possible to rollback.");
        cpiTransport.setPossibleToRollback(false);
        cpiTransport.setPossibleToImport(false);
        assertEligibility(cpiTransport, false, "Is not possible to import.");

        Transport importedTransport = transport(Platform.API_MANAGEMENT, TransportItemStatus.IMPORTED);
        importedTransport.getLandscape().setCompositeLandscapeId("composite");
        assertEligibility(importedTransport, false, "Contains items that are not in the status 'Not imported yet'.");

        Transport proTransport = transport(Platform.PRO, TransportItemStatus.NOT_IMPORTED_YET);
        assertEligibility(proTransport, false, "The landscape 'PI landscape' on 'PRO' platform does not use Integrated Transport Management.");
        proTransport.getLandscape().setUseIntegratedTransportManagement(true);
        assertEligibility(proTransport, false, "The landscape 'PI landscape' on 'PRO' platform in not binary.");
        proTransport.getLandscape().setBinary(true);
        assertEligibility(proTransport, true);
    }

    @Test
    void apiProxyConfigurationsNeedATargetEndpointOnEachLandscapeItem() {
        Landscape landscape = new Landscape();
        LandscapeItem dev = landscapeItem(landscape, "APIM-DEV", "Development");
        LandscapeItem test = landscapeItem(landscape, "APIM-TEST", "Test");
        LandscapeItem prod = landscapeItem(landscape, "APIM-PROD", "Production");
        ApiProxyTransportConfigurationData data = new ApiProxyTransportConfigurationData();
        data.getTargetEndPointProperties().add(parameter("targetEndpoint.url", Map.of(dev.getId(), "https://dev.example.com", test.getId(), " ")));
        data.getTargetEndPointProperties().add(parameter("targetEndpoint.provider_id", Map.of(test.getId(), "NONE", prod.getId(), "provider")));
        data.getTargetEndPointProperties().add(parameter("targetEndpoint.timeout", Map.of(test.getId(), "30")));
        TrackedObject apiProxy = new TrackedObject();

        List<TransportConfigurationValidationError> errors = new ApiProxyTransportConfigurationValidator().validate(data, landscape, apiProxy);

        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getMessage().endsWith(" should be not empty or not 'NONE' (it relates only to targetEndpoint.provider_id) on APIM-TEST (Test)"),
            errors.get(0).getMessage());
        assertEquals(landscape, errors.get(0).getLandscape());
        assertEquals(apiProxy, errors.get(0).getTrackedObject());
    }

    private static void assertEligibility(Transport transport, boolean eligible, String... errorMessages) {
        TransportValidationResultForScheduledImport result = ScheduledImportValidator.isEligibleForScheduledImport(transport);
        assertEquals(eligible, result.isEligible());
        assertEquals(List.of(errorMessages), result.getValidationErrorMessages());
        assertEquals(transport.getId(), result.getTransportId());
    }

    private static Transport transport(Platform platform, TransportItemStatus itemStatus) {
        Landscape landscape = new Landscape();
        landscape.setName("PI landscape");
        landscape.setPlatform(platform);
        Transport transport = new Transport();
        transport.setTechnicalTransportId("T-1");
        transport.setLandscape(landscape);
        transport.setPossibleToImport(true);
        TransportItem sourceItem = new TransportItem();
        sourceItem.setSourceTransportItem(true);
        sourceItem.setStatus(TransportItemStatus.IMPORTED);
        TransportItem item = new TransportItem();
        item.setStatus(itemStatus);
        transport.getTransportItems().add(sourceItem);
        transport.getTransportItems().add(item);
        return transport;
    }

    private static LandscapeItem landscapeItem(Landscape landscape, String agentSystemId, String systemDescription) {
        LandscapeItem item = new LandscapeItem();
        item.setAgentSystemId(agentSystemId);
        item.setSystemDescription(systemDescription);
        landscape.getLandscapeItems().add(item);
        return item;
    }

    private static TransportConfigurationParameterData parameter(String name, Map<String, String> landscapeItemIdToValue) {
        TransportConfigurationParameterData parameter = new TransportConfigurationParameterData();
        parameter.setTransportConfigurationParameterMetadata(new TransportConfigurationParameterData.TransportConfigurationParameterMetadata());
        parameter.getTransportConfigurationParameterMetadata().setParameterName(name);
        parameter.getLandscapeItemIdToValue().putAll(landscapeItemIdToValue);
        return parameter;
    }
}
