package com.garravan.irt.devops.transport.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterCreationRequest;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.changetracking.PartnerDirectoryFixture;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.CpiObjectModel;
import com.garravan.irt.common.model.cpiobjectmodel.IFlowModel;
import com.garravan.irt.common.model.cpiobjectmodel.PackageModel;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;
import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.dao.daowrapper.TransportConfigurationDao;
import com.garravan.irt.devops.DevOpsTestData;
import com.garravan.irt.devops.transport.cpi.CpiObjectModelFactory;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.cpi.IntegrationContentStandIn;
import standin.cpi.IntegrationFlowDesigntimeStandIn;

/**
 * The diffs of a transport of a CPI iFlow from a development stage to a QA stage of a non-binary landscape (names get
 * the suffix _QA, sender addresses the prefix /qa): the version to upload against the one on the QA tenant (stand-in),
 * its externalized parameters against the tenant's, and an imported version against the one before the import.
 */
@IrtTestContext
class TransportDiffTest {

    private static final String BPMN = "<bpmn2:definitions xmlns:bpmn2=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:ifl=\"http:///com.sap.ifl.model/Ifl.xsd\">"
        + "<bpmn2:collaboration id=\"Collaboration_1\"><bpmn2:messageFlow id=\"MessageFlow_1\" sourceRef=\"Sender\" targetRef=\"Start\">"
        + "<bpmn2:extensionElements><ifl:property><key>address</key><value>%s</value></ifl:property></bpmn2:extensionElements>"
        + "</bpmn2:messageFlow></bpmn2:collaboration></bpmn2:definitions>";

    @Autowired
    private ApplicationContext context;
    @Autowired
    private CpiObjectModelFactory cpiObjectModelFactory;
    @Autowired
    private VersionToUploadVsCurrentTargetVersionCpiPayloadComparator payloadComparator;
    @Autowired
    private VersionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator configurationComparator;
    @Autowired
    private ImportedVersionVsVersionBeforeImportPayloadDiffComparator importedVersionComparator;
    @Autowired
    private TransportConfigurationDao transportConfigurationDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private DevOpsTestData data;
    private PartnerDirectoryFixture fixture;
    private PartnerDirectoryFixture.Tenant qaTenant;
    private IntegrationContentStandIn qaContent;
    private IntegrationFlowDesigntimeStandIn qaIFlows;
    private TransportEntitiesContext transportContext;
    private TrackedObject targetIFlow;

    @BeforeEach
    void createStagesAndIFlow() throws IOException {
        data = new DevOpsTestData(context);
        fixture = new PartnerDirectoryFixture(context);
        qaTenant = fixture.createTenantAndAgent();
        qaContent = IntegrationContentStandIn.attach(qaTenant.standIn());
        qaIFlows = IntegrationFlowDesigntimeStandIn.attach(qaTenant.standIn());
        Agent development = data.agent(Platform.CPI);

        Landscape landscape = new Landscape();
        landscape.setOrganizationId(data.getOrganizationId());
        landscape.setPlatform(Platform.CPI);
        landscape.getDeserializedAdditionalData().setCommonObjectNameMappingRules(
            ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, false).addSenderUrlMappingRule("^/(.*)$", "/qa/$1"));
        LandscapeItem developmentStage = stage(landscape, development, "DEV");
        landscape.setSourceLandscapeItemId(developmentStage.getId());

        String archiveId = data.blob(archive("Orders", "Orders", "/orders", "Timeout=30\nReceiver=http://dev\n"));
        TrackedObject sourceIFlow = data.trackedObject(development, TrackedObjectType.CPI_IFLOW, "Orders", bpmn("/orders"), trackedObject -> {
            trackedObject.setDisplayedName("Orders");
            trackedObject.setSwcName("OrdersPackage");
            trackedObject.getDeserializedAdditionalData().setCpiArtifactArchiveId(archiveId);
        });
        targetIFlow = data.trackedObject(qaTenant.agent(), TrackedObjectType.CPI_IFLOW, "Orders_QA", bpmn("/qa/orders-old"), trackedObject -> {
            trackedObject.setExternalId("orders-qa");
            trackedObject.getDeserializedAdditionalData().setPackageExternalId("OrdersPackage_QA");
        });
        qaContent.putArtifact("OrdersPackage_QA", "orders-qa", archive("Orders_QA", "Orders|QA", "/qa/orders-old", ""));

        transportContext = new TransportEntitiesContext(context.getBean(TrackedObjectDao.class));
        transportContext.setOrganizationId(data.getOrganizationId());
        transportContext.setLandscape(landscape);
        transportContext.setSourceLandscapeItem(developmentStage);
        transportContext.setPrevLandscapeItem(developmentStage);
        transportContext.setTargetLandscapeItem(stage(landscape, qaTenant.agent(), "QA"));
        transportContext.setTargetAgent(qaTenant.agent());
        transportContext.setSourceTrackedObject(sourceIFlow);
        transportContext.setPrevTrackedObject(sourceIFlow);
    }

    @AfterEach
    void removeStagesAndObjects() {
        qaTenant.standIn().close();
        fixture.delete(qaTenant.agent());
        data.removeAll();
        jdbcTemplate.update("DELETE FROM transport_configuration WHERE landscape_id = ?", transportContext.getLandscape().getId());
    }

    @Test
    void theIFlowToUploadIsComparedWithTheOneOnTheTargetTenant() {
        DiffReport report = payloadComparator.compare(new CompareObjectsRequest(null, null, ComparisonMode.FULL_PAYLOAD_DIFF), transportContext, false);

        assertEquals(FileType.XML, report.getFileType());
        assertEquals(List.of("<value>/qa/orders-old</value>"), changed(report.getOldVersionDiffLines()));
        assertEquals(List.of("<value>/qa/orders</value>"), changed(report.getNewVersionDiffLines()));
    }

    @Test
    void theCpiObjectModelOfTheIFlowIsBuiltForTheTargetStageAndLoadedFromTheTargetTenant() throws IOException {
        IFlowModel toUpload = (IFlowModel) cpiObjectModelFactory.create(transportContext, "Orders_QA", "Orders|QA", false);

        assertEquals("Orders_QA;singleton:=true", toUpload.getManifestAttribute("Bundle-SymbolicName"));
        assertEquals("Orders|QA", toUpload.getManifestAttribute("Bundle-Name"));
        assertEquals("src/main/resources/scenarioflows/integrationflow/Orders.iflw", toUpload.getModelXml().getLeft());
        assertTrue(new String(toUpload.getModelXml().getRight(), StandardCharsets.UTF_8).contains("<value>/qa/orders</value>"));

        Optional<CpiObjectModel> onTarget = cpiObjectModelFactory.loadFromTargetSystem(transportContext, targetIFlow, "Orders_QA");
        assertSame(targetIFlow, onTarget.get().getTrackedObject());
        assertTrue(new String(onTarget.get().getModelXml().getRight(), StandardCharsets.UTF_8).contains("<value>/qa/orders-old</value>"));
        assertFalse(cpiObjectModelFactory.loadFromTargetSystem(transportContext, null, "Orders_QA").isPresent());

        // a package comes from the tenant's package export
        TrackedObject sourcePackage = data.trackedObject(transportContext.getTargetAgent(), TrackedObjectType.PACKAGE, "OrdersPackage", null, t -> { });
        TrackedObject targetPackage = data.trackedObject(qaTenant.agent(), TrackedObjectType.PACKAGE, "OrdersPackage_QA", null, t -> {
            t.setExternalId("OrdersPackage_QA");
            t.getDeserializedAdditionalData().setPackageExternalId("OrdersPackage_QA");
        });
        transportContext.setSourceTrackedObject(sourcePackage);
        PackageModel packageModel = (PackageModel) cpiObjectModelFactory.loadFromTargetSystem(transportContext, targetPackage, "OrdersPackage_QA").get();
        assertEquals("package.xml", packageModel.getModelXml().getLeft());
        assertTrue(new String(packageModel.getModelXml().getRight(), StandardCharsets.UTF_8).contains("<Id>OrdersPackage_QA</Id>"));
    }

    @Test
    void partnerDirectoryParametersAreModelledWithTheirValues() {
        TrackedObject endpoint = data.trackedObject(qaTenant.agent(),
            TrackedObjectType.STRING_PARAMETER, "Orders|InboundConversionEndpoint", "/orders".getBytes(StandardCharsets.UTF_8), t -> { });
        transportContext.setSourceTrackedObject(endpoint);
        transportContext.setPrevTrackedObject(endpoint);
        // the sender address a parameter holds is mapped as the iFlows' addresses are
        assertEquals("/qa/orders", new String(cpiObjectModelFactory.create(transportContext, "Orders|InboundConversionEndpoint", null, false)
            .getModelXml().getRight(), StandardCharsets.UTF_8));

        context.getBean(PartnerDirectoryClient.class).createStringParameter(new StringParameterCreationRequest("InboundConversionEndpoint", "Orders", "/qa/old"),
            context.getBean(RequestContextCreationService.class).createRequestContext(qaTenant.agent()));
        CpiObjectModel onTarget = cpiObjectModelFactory.loadFromTargetSystem(transportContext, endpoint, "Orders|InboundConversionEndpoint").get();
        assertEquals("/qa/old", new String(onTarget.getModelXml().getRight(), StandardCharsets.UTF_8));
        assertEquals("text", onTarget.getContentType());

        endpoint.setName("Orders");
        ApplicationException invalidName = assertThrows(ApplicationException.class,
            () -> cpiObjectModelFactory.loadFromTargetSystem(transportContext, endpoint, "Orders"));
        assertEquals("PD objects do not contain a valid name: Orders", invalidName.getMessage());

        // a binary parameter the tenant doesn't have is modelled without content
        TrackedObject mapping = data.trackedObject(qaTenant.agent(), TrackedObjectType.BINARY_PARAMETER, "Orders|Mapping", null, t -> { });
        transportContext.setSourceTrackedObject(mapping);
        assertNull(cpiObjectModelFactory.loadFromTargetSystem(transportContext, mapping, "Orders|Mapping").get().getModelXml().getRight());
    }

    @Test
    void theParametersToUploadAreComparedWithTheOnesOnTheTargetTenant() throws IOException {
        TransportConfiguration stored = new TransportConfiguration();
        stored.setLandscapeId(transportContext.getLandscape().getId());
        stored.setTrackedObjectGroupId(transportContext.getSourceTrackedObject().getGroupId());
        stored.setRevision(1);
        stored.setDataType(TransportConfigurationDataType.CPI_IFLOW_TRANSPORT_CONFIGURATION_DATA);
        stored.setData("{\"parameters\":[{\"transportConfigurationParameterMetadata\":{\"parameterName\":\"Receiver\"},"
            + "\"landscapeItemIdToValue\":{\"" + transportContext.getTargetLandscapeItem().getId() + "\":\"http://qa\"}}]}");
        transportConfigurationDao.insert(stored, false);
        qaIFlows.putConfigurations("Orders_QA", Map.of("Receiver", "http://qa", "Timeout", "60"));

        DiffReport report = configurationComparator.compare(new CompareObjectsRequest(), transportContext, false);

        assertEquals(FileType.JSON, report.getFileType());
        assertEquals(List.of("60"), changedValues(report.getOldVersionDiffLines()));
        assertEquals(List.of("30"), changedValues(report.getNewVersionDiffLines()));
    }

    @Test
    void anImportedVersionIsComparedWithTheVersionBeforeTheImport() {
        TrackedObject imported = data.trackedObject(qaTenant.agent(), TrackedObjectType.CPI_IFLOW, "Orders_QA", bpmn(" /qa/orders "),
            trackedObject -> trackedObject.setPreviousVersionId(targetIFlow.getId()));
        TransportItem targetItem = new TransportItem();
        targetItem.setTrackedObjectId(imported.getId());
        transportContext.setTargetTransportItem(targetItem);

        DiffReport full = importedVersionComparator.compare(new CompareObjectsRequest(null, null, ComparisonMode.FULL_PAYLOAD_DIFF), transportContext, false);
        assertEquals(List.of("<value> /qa/orders </value>"), changed(full.getNewVersionDiffLines()));

        // a simplified diff doesn't count the whitespace around texts
        imported = data.trackedObject(qaTenant.agent(), TrackedObjectType.CPI_IFLOW, "Orders_QA", bpmn(" /qa/orders-old "),
            trackedObject -> trackedObject.setPreviousVersionId(targetIFlow.getId()));
        targetItem.setTrackedObjectId(imported.getId());
        CompareObjectsRequest simplified = new CompareObjectsRequest(null, null, ComparisonMode.SIMPLIFIED_PAYLOAD_DIFF);
        assertTrue(changed(importedVersionComparator.compare(simplified, transportContext, false).getNewVersionDiffLines()).isEmpty());
        assertFalse(changed(importedVersionComparator.compare(new CompareObjectsRequest(), transportContext, false).getNewVersionDiffLines()).isEmpty());

        // the first version has nothing before it: all of it is new
        targetItem.setTrackedObjectId(targetIFlow.getId());
        DiffReport first = importedVersionComparator.compare(simplified, transportContext, false);
        assertNull(first.getOldVersionDiffLines().stream().filter(line -> line.getData() != null && line.getData().contains("orders")).findAny().orElse(null));
        assertTrue(first.getNewVersionDiffLines().stream().anyMatch(line -> line.getData().contains("/qa/orders-old")));
    }

    private static List<String> changed(List<DiffLine> lines) {
        return lines.stream().filter(line -> line.getDiffType().name().equals("CHANGED")).map(line -> line.getData().trim()).collect(Collectors.toList());
    }

    private static List<String> changedValues(List<DiffLine> lines) {
        return lines.stream().filter(line -> line.getDiffType().name().equals("CHANGED"))
            .map(line -> line.getData().replaceAll(".*\"ParameterValue\"\\s*:\\s*\"([^\"]*)\".*", "$1").trim()).collect(Collectors.toList());
    }

    private static LandscapeItem stage(Landscape landscape, Agent agent, String systemDescription) {
        LandscapeItem item = new LandscapeItem();
        item.setLandscapeId(landscape.getId());
        item.setAgentId(agent.getId());
        item.setSystemDescription(systemDescription);
        item.setOrderNumber(landscape.getLandscapeItems().size());
        landscape.getLandscapeItems().add(item);
        return item;
    }

    private static byte[] bpmn(String address) {
        return String.format(BPMN, address).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] archive(String technicalName, String displayedName, String address, String parameters) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nBundle-SymbolicName: " + technicalName + ";singleton:=true\nBundle-Name: " + displayedName + "\n\n")
                .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("src/main/resources/scenarioflows/integrationflow/Orders.iflw"));
            zip.write(bpmn(address));
            zip.putNextEntry(new ZipEntry("src/main/resources/parameters.prop"));
            zip.write(parameters.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
