package com.garravan.irt.devops.transport.scheduledimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.dao.LandscapeMapper;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.devops.transport.TransportModelInitializationService;
import com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants;
import com.garravan.irt.devops.transport.scheduledimport.dto.NotEligibleTransportForScheduledImport;
import com.garravan.irt.devops.transport.scheduledimport.dto.ScheduledImportEnableResponse;
import com.garravan.irt.devops.transport.scheduledimport.exception.ScheduledImportException;
import com.garravan.irt.devops.transport.transportprocess.api.dto.ImportRequest;
import com.garravan.irt.devops.transport.transportprocess.process.TransportProcessRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Scheduled imports of transports: enabling and disabling them, and the timer route that imports the scheduled
 * transports of the landscapes whose execution time has come.
 */
@IrtTestContext
class ScheduledImportServiceTest {

    private static final String USER = "scheduler-user";

    @Autowired
    private ScheduledImportService scheduledImportService;
    @Autowired
    private TransportModelInitializationService transportModelInitializationService;
    @Autowired
    private TransportProcessRegistry transportProcessRegistry;
    @Autowired
    private LandscapeMapper landscapeMapper;
    @Autowired
    private LandscapeDao landscapeDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private CamelContext camelContext;
    @Value("${organization.default.id}")
    private String organizationId;

    private final List<String> landscapeIds = new ArrayList<>();
    private final List<String> transportIds = new ArrayList<>();

    @AfterEach
    void removeTransportsAndLandscapes() {
        transportIds.forEach(id -> jdbcTemplate.update("DELETE FROM transport_item WHERE transport_id = ?", id));
        transportIds.forEach(id -> jdbcTemplate.update("DELETE FROM transport WHERE id = ?", id));
        landscapeIds.forEach(landscapeMapper::deleteById);
    }

    @Test
    void eligibleTransportsAreScheduledAndTheTimerRouteImportsThem() throws Exception {
        Landscape composite = landscape("composite");
        Landscape withoutComposite = landscape(null);
        String eligible = transport(composite, "T-ELIGIBLE", TransportStatus.IN_PROGRESS, TransportItemStatus.NOT_IMPORTED_YET);
        String notComposite = transport(withoutComposite, "T-NOT-COMPOSITE", TransportStatus.IN_PROGRESS, TransportItemStatus.NOT_IMPORTED_YET);
        String imported = transport(composite, "T-IMPORTED", TransportStatus.IN_PROGRESS, TransportItemStatus.IMPORTED);
        String created = transport(composite, "T-CREATED", TransportStatus.CREATED, TransportItemStatus.NOT_IMPORTED_YET);

        ScheduledImportEnableResponse response = scheduledImportService.enableScheduledImportForTransports(
            List.of(eligible, notComposite, imported, created), USER, organizationId, false);

        assertEquals(List.of("T-ELIGIBLE"), response.getSuccessfulTransportTechnicalIds());
        Map<String, List<String>> notEligible = response.getNotEligibleTransportsForScheduledImport().stream()
            .collect(Collectors.toMap(NotEligibleTransportForScheduledImport::getTechnicalTransportId, NotEligibleTransportForScheduledImport::getErrorMessages));
        assertEquals(Map.of(
            "T-NOT-COMPOSITE", List.of("Transport 'T-NOT-COMPOSITE' on 'CPI' platform is not eligible for scheduled imports. Check if references a composite landscape."),
            "T-IMPORTED", List.of(ScheduledImportConstants.TRANSPORT_NOT_POSSIBLE_TO_IMPORT_MSG)), notEligible);
        assertEquals(Map.of("scheduled", true, "scheduled_by", USER), scheduling(eligible));
        assertEquals(false, scheduling(notComposite).get("scheduled"));

        // the landscapes' time comes (set now: the real timer may fire any time and remembers each landscape's time)
        for (Landscape landscape : List.of(composite, withoutComposite)) {
            landscape.setScheduledTransportsExecutionTime(DateUtils.addMinutes(new Date(), -5));
            landscapeDao.update(landscape, false);
        }
        runScheduledImportRoute();
        runScheduledImportRoute();
        List<ImportRequest> imports = transportProcessRegistry.getRegisteredImports().values().stream()
            .filter(request -> transportIds.contains(request.getTransportId()))
            .collect(Collectors.toList());
        assertEquals(1, imports.size(), "only the scheduled transport is imported, and once: " + imports);
        assertEquals(eligible, imports.get(0).getTransportId());
        assertEquals(USER, imports.get(0).getCurrentUserTechnicalId());
        assertEquals(organizationId, imports.get(0).getOrganizationId());

        scheduledImportService.disableScheduledImportForTransports(List.of(eligible), USER, organizationId, false);
        assertEquals(false, scheduling(eligible).get("scheduled"));
        assertNull(scheduling(eligible).get("scheduled_by"));
    }

    @Test
    void transportsThatCantBeScheduledAreRefused() {
        Landscape composite = landscape("composite");
        String created = transport(composite, "T-ONLY-CREATED", TransportStatus.CREATED, TransportItemStatus.NOT_IMPORTED_YET);

        ScheduledImportException notInProgress = assertThrows(ScheduledImportException.class,
            () -> scheduledImportService.enableScheduledImportForTransports(List.of(created), USER, organizationId, false));
        assertEquals("Scheduled import is not supported for the following selected transports: T-ONLY-CREATED", notInProgress.getMessage());
        ScheduledImportException unknown = assertThrows(ScheduledImportException.class,
            () -> scheduledImportService.disableScheduledImportForTransports(List.of(UUID.randomUUID().toString()), USER, organizationId, false));
        assertEquals(ScheduledImportConstants.COULD_NOT_RETRIEVE_TRANSPORTS_MSG, unknown.getMessage());
    }

    @Test
    void aTransportIsImportedIntoTheStageAfterTheSourceWhileItsItemsAreNotImportedYet() {
        Landscape landscape = new Landscape();
        LandscapeItem development = stage(landscape, 0);
        LandscapeItem quality = stage(landscape, 1);
        stage(landscape, 2);
        landscape.getLandscapeItems().add(landscape.getLandscapeItems().remove(0));
        landscape.setSourceLandscapeItemId(development.getId());

        Transport transport = new Transport();
        transport.setStatus(TransportStatus.IN_PROGRESS);
        transport.getTransportItems().add(item(true, TransportItemStatus.IMPORTED));
        TransportItem target = item(false, TransportItemStatus.NOT_IMPORTED_YET);
        transport.getTransportItems().add(target);
        assertPossibilities(landscape, transport, quality, true, false);

        transport.getTransportItems().add(item(false, TransportItemStatus.FAILED));
        assertPossibilities(landscape, transport, quality, true, true);
        target.setStatus(TransportItemStatus.IMPORTED);
        assertPossibilities(landscape, transport, quality, false, true);

        transport.getTransportItems().remove(2);
        target.setStatus(TransportItemStatus.NOT_IMPORTED_YET);
        transport.setStatus(TransportStatus.CREATED);
        assertPossibilities(landscape, transport, quality, false, false);

        transport.setStatus(TransportStatus.IN_PROGRESS);
        landscape.setSourceLandscapeItemId(landscape.getLandscapeItems().stream().filter(item -> item.getOrderNumber() == 2).findFirst().get().getId());
        assertPossibilities(landscape, transport, null, false, false);
    }

    private void assertPossibilities(Landscape landscape, Transport transport, LandscapeItem importTo, boolean possibleToImport, boolean possibleToRollback) {
        transportModelInitializationService.detectAndFillLandscapeItemToImportToAndPossibilityToImportAndToRollback(landscape, transport, false);
        assertEquals(importTo, transport.getLandscapeItemToImportTo());
        assertEquals(possibleToImport, transport.isPossibleToImport());
        assertEquals(possibleToRollback, transport.isPossibleToRollback());
    }

    private void runScheduledImportRoute() throws Exception {
        Route route = camelContext.getRoute(ScheduledImportConstants.CoreRoutes.SCHEDULED_IMPORT_ROUTE.routeId);
        route.getConsumer().getProcessor().process(route.getEndpoint().createExchange());
    }

    private Map<String, Object> scheduling(String transportId) {
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT scheduled, scheduled_by FROM transport WHERE id = ?", transportId);
        return row.get("SCHEDULED_BY") == null ? Map.of("scheduled", row.get("SCHEDULED")) : Map.of("scheduled", row.get("SCHEDULED"), "scheduled_by", row.get("SCHEDULED_BY"));
    }

    private Landscape landscape(String compositeLandscapeId) {
        Landscape landscape = new Landscape();
        landscape.setOrganizationId(organizationId);
        landscape.setName("Scheduled import " + UUID.randomUUID());
        landscape.setPlatform(Platform.CPI);
        landscape.setCompositeLandscapeId(compositeLandscapeId);
        landscape.serializeAdditionalData();
        landscapeMapper.insert(landscape);
        landscapeIds.add(landscape.getId());
        for (int orderNumber = 0; orderNumber < 2; orderNumber++) {
            LandscapeItem item = stage(landscape, orderNumber);
            item.setLandscapeId(landscape.getId());
            landscapeMapper.addLandscapeItem(item);
        }
        return landscape;
    }

    private static LandscapeItem stage(Landscape landscape, int orderNumber) {
        LandscapeItem item = new LandscapeItem();
        item.setOrderNumber(orderNumber);
        item.setAgentId(UUID.randomUUID().toString());
        landscape.getLandscapeItems().add(item);
        return item;
    }

    private static TransportItem item(boolean source, TransportItemStatus status) {
        TransportItem item = new TransportItem();
        item.setSourceTransportItem(source);
        item.setStatus(status);
        return item;
    }

    private String transport(Landscape landscape, String technicalId, TransportStatus status, TransportItemStatus itemStatus) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO transport (id, organization_id, landscape_id, technical_transport_id, status) VALUES (?, ?, ?, ?, ?)",
            id, organizationId, landscape.getId(), technicalId, status.name());
        jdbcTemplate.update("INSERT INTO transport_item (id, transport_id, status, source_transport_item) VALUES (?, ?, ?, TRUE)",
            UUID.randomUUID().toString(), id, TransportItemStatus.IMPORTED.name());
        jdbcTemplate.update("INSERT INTO transport_item (id, transport_id, status, source_transport_item) VALUES (?, ?, ?, FALSE)",
            UUID.randomUUID().toString(), id, itemStatus.name());
        transportIds.add(id);
        return id;
    }
}
