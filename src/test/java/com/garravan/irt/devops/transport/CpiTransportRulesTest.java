package com.garravan.irt.devops.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.changetracking.TrackedObjectsComparisonService;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.cpiobjectmodel.IFlowModel;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.transport.TransportConfigurationParameterData;
import com.garravan.irt.common.model.util.IFlowModelParser;
import com.garravan.irt.devops.transport.diff.CollectionItemIdentificationRulesFactory;
import com.garravan.irt.devops.transport.diff.VersionToUploadVsCurrentTargetVersionCpiPayloadComparator;
import com.garravan.irt.devops.transport.dto.CurrentTransportConfiguration;
import com.garravan.irt.devops.transport.transportconfiguration.cpi.CpiTransportConfigurationUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The rules transports of CPI objects rest on: names and parameter values on the stages of a landscape, the changes of
 * an iFlow's manifest and sender addresses, and how payloads are compared.
 */
class CpiTransportRulesTest {

    private final TrackedObjectsComparisonService comparisonService = new TrackedObjectsComparisonService();

    @Test
    void namesChangeOnTheStagesOfNonBinaryLandscapesAndOnVirtualStagesOfBinaryOnes() {
        Landscape nonBinary = landscape(false, ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, false));
        LandscapeItem quality = stage(nonBinary, "QA", false);
        assertEquals("Orders_QA", CpiTransportConfigurationUtils.createNewTechnicalName("Orders", quality, TrackedObjectType.CPI_IFLOW, nonBinary));
        assertEquals("ZQAOrdersPackage", CpiTransportConfigurationUtils.createNewTechnicalName("OrdersPackage", quality, TrackedObjectType.PACKAGE, nonBinary));
        assertEquals("Orders|QA", CpiTransportConfigurationUtils.getNewTechnicalNameAndNewDisplayedName("Orders", "Orders", quality,
            TrackedObjectType.CPI_IFLOW, nonBinary).getDisplayedName());
        assertEquals("Orders|Endpoint", CpiTransportConfigurationUtils.createNewTechnicalName("Orders|Endpoint", quality, TrackedObjectType.STRING_PARAMETER, nonBinary));
        LandscapeItem source = nonBinary.getLandscapeItems().get(0);
        assertEquals("Orders", CpiTransportConfigurationUtils.createNewTechnicalName("Orders", source, TrackedObjectType.CPI_IFLOW, nonBinary));

        Landscape binary = landscape(true, ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, true)
            .addTechnicalNameMappingRule(TrackedObjectType.CPI_IFLOW, "(.*)\\|(.*)", "$1_$2"));
        assertEquals("Orders", CpiTransportConfigurationUtils.createNewTechnicalName("Orders", stage(binary, "PRD", false), TrackedObjectType.CPI_IFLOW, binary));
        assertEquals("Orders_QA", CpiTransportConfigurationUtils.createNewTechnicalName("Orders", stage(binary, "QA", true), TrackedObjectType.CPI_IFLOW, binary));
    }

    @Test
    void aStageGetsTheParametersConfiguredForIt() {
        Landscape landscape = landscape(false, null);
        LandscapeItem quality = stage(landscape, "QA", false);
        CurrentTransportConfiguration configuration = new CurrentTransportConfiguration();
        configuration.getParameters().add(parameter("Receiver", Map.of(quality.getId(), "http://qa", landscape.getSourceLandscapeItemId(), "http://dev")));
        configuration.getParameters().add(parameter("Timeout", Map.of(landscape.getSourceLandscapeItemId(), "30")));

        List<CpiExternalConfiguration> configurations = CpiTransportConfigurationUtils.getCpiExternalConfigurations(quality, configuration);

        assertEquals(List.of("Receiver=http://qa"), configurations.stream()
            .map(c -> c.getParameterKey() + "=" + c.getParameterValue()).collect(Collectors.toList()));
    }

    @Test
    void theIFlowIsRenamedWithItsReferencesAndItsSenderAddressesMappedToAVirtualStage() throws IOException {
        Landscape binary = landscape(true, ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, true)
            .addSenderUrlMappingRule("(.*)\\|(.*)", "/$2$1"));
        LandscapeItem quality = stage(binary, "QA", true);
        byte[] bpmn = ("<definitions><messageFlow id=\"In\"><property><key>address</key><value>/orders</value></property></messageFlow>"
            + "<messageFlow id=\"Out\"><property><key>other</key><value>/x</value></property></messageFlow></definitions>").getBytes(StandardCharsets.UTF_8);
        assertEquals(Map.of("In", "/orders"), IFlowModelParser.parseMessageFlowIdToUrlMap(bpmn));
        IFlowModel iFlowModel = IFlowModel.create("Orders", zip(Map.of(
            "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nBundle-SymbolicName: Orders\nImport-Package: Scripts, ScriptsOld, com.sap.Scripts\n\n",
            "Orders.iflw", new String(bpmn, StandardCharsets.UTF_8))));
        IFlowModelParser.IFlowModelReplacementParameters parameters = new IFlowModelParser.IFlowModelReplacementParameters(false, "Orders",
            "Orders_QA", "Orders QA", null, true, false, binary.getDeserializedAdditionalData().getCommonObjectNameMappingRules(),
            IFlowModelParser.parseMessageFlowIdToUrlMap(bpmn), quality);
        parameters.addReferenceResourcesReplacementInfo(TrackedObjectType.SCRIPT_COLLECTION, "Scripts", "Scripts_QA");

        IFlowModelParser.replacePartsOfIFlowIfNeeds(iFlowModel, parameters);

        assertEquals("Orders_QA;singleton:=true", iFlowModel.getManifestAttribute("Bundle-SymbolicName"));
        assertEquals("Orders QA", iFlowModel.getManifestAttribute("Bundle-Name"));
        assertEquals("Scripts_QA, ScriptsOld, com.sap.Scripts", iFlowModel.getManifestAttribute("Import-Package"));
        String model = new String(iFlowModel.getModelXml().getRight(), StandardCharsets.UTF_8);
        assertTrue(model.contains("<value>/QA/orders</value>") && model.contains("<value>/x</value>"), model);
    }

    @Test
    void payloadsAreComparedByTheirContentOrContentType() {
        assertEquals(FileType.TEXT, fileType(TrackedObjectType.STRING_PARAMETER, "<a/>", null, null));
        assertEquals(FileType.XML, fileType(TrackedObjectType.BINARY_PARAMETER, null, "xsd", "xsd"));
        assertEquals(FileType.JSON, fileType(TrackedObjectType.BINARY_PARAMETER, null, "json", null));
        assertEquals(FileType.TEXT, fileType(TrackedObjectType.BINARY_PARAMETER, null, "xml", "json"));
        assertEquals(FileType.TEXT, fileType(TrackedObjectType.BINARY_PARAMETER, null, "zip", "zip"));
        assertEquals(FileType.XML, fileType(TrackedObjectType.CPI_IFLOW, "\uFEFF <definitions/>", null, null));
        assertEquals(FileType.JSON, fileType(TrackedObjectType.API_PROXY, " [1]", null, null));
        assertEquals(FileType.TEXT, fileType(TrackedObjectType.SCRIPT, "println 1", null, null));
        BlobStoreEntry binary = new BlobStoreEntry();
        binary.setPayload(new byte[] {(byte) 0xC3, (byte) 0x28});
        assertEquals(FileType.BINARY, comparisonService.defineFileType(binary, TrackedObjectType.CPI_IFLOW, null, null, null));

        assertEquals(FileType.XML, VersionToUploadVsCurrentTargetVersionCpiPayloadComparator.getFileType("xsl"));
        assertEquals(FileType.TEXT, VersionToUploadVsCurrentTargetVersionCpiPayloadComparator.getFileType("crt"));
        assertThrows(ApplicationException.class, () -> VersionToUploadVsCurrentTargetVersionCpiPayloadComparator.getFileType("pdf"));

        // the properties of an iFlow are told apart by their keys, not their order
        byte[] oldVersion = "<definitions><property><key>a</key><value>1</value></property><property><key>b</key><value>2</value></property></definitions>"
            .getBytes(StandardCharsets.UTF_8);
        byte[] newVersion = "<definitions><property><key>b</key><value>2</value></property><property><key>a</key><value>1</value></property></definitions>"
            .getBytes(StandardCharsets.UTF_8);
        assertTrue(changes(oldVersion, newVersion, TrackedObjectType.CPI_IFLOW).isEmpty());
        assertEquals(List.of("CHANGED <value>1</value>"), changes(oldVersion, new String(newVersion, StandardCharsets.UTF_8)
            .replace("<value>1</value>", "<value>3</value>").getBytes(StandardCharsets.UTF_8), TrackedObjectType.CPI_IFLOW));
    }

    private List<String> changes(byte[] oldVersion, byte[] newVersion, TrackedObjectType objectType) {
        List<DiffLine> lines = comparisonService.compareAndBuildReport(null, null, oldVersion, newVersion, "iFlow", null, FileType.XML, null, null,
            CollectionItemIdentificationRulesFactory.createForType(objectType), false).getOldVersionDiffLines();
        return lines.stream().filter(line -> !line.getDiffType().name().equals("NONE"))
            .map(line -> line.getDiffType() + " " + line.getData().trim()).collect(Collectors.toList());
    }

    private FileType fileType(TrackedObjectType objectType, String payload, String contentType, String previousContentType) {
        BlobStoreEntry entry = null;
        if (payload != null) {
            entry = new BlobStoreEntry();
            entry.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        }
        return comparisonService.defineFileType(entry, objectType, null, contentType, previousContentType);
    }

    private static Landscape landscape(boolean binary, ParameterMappingRules rules) {
        Landscape landscape = new Landscape();
        landscape.setBinary(binary);
        landscape.getDeserializedAdditionalData().setCommonObjectNameMappingRules(rules);
        landscape.setSourceLandscapeItemId(stage(landscape, "DEV", false).getId());
        return landscape;
    }

    private static LandscapeItem stage(Landscape landscape, String systemDescription, boolean virtual) {
        LandscapeItem item = new LandscapeItem();
        item.setSystemDescription(systemDescription);
        item.setVirtual(virtual);
        landscape.getLandscapeItems().add(item);
        return item;
    }

    private static TransportConfigurationParameterData parameter(String name, Map<String, String> values) {
        TransportConfigurationParameterData parameter = new TransportConfigurationParameterData();
        parameter.setTransportConfigurationParameterMetadata(new TransportConfigurationParameterData.TransportConfigurationParameterMetadata());
        parameter.getTransportConfigurationParameterMetadata().setParameterName(name);
        parameter.getLandscapeItemIdToValue().putAll(values);
        return parameter;
    }

    private static byte[] zip(Map<String, String> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}
