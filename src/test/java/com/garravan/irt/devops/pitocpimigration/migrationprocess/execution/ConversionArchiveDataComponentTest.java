package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionTestData;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationResult;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.model.datapreparation.ResourceConversionInputData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class ConversionArchiveDataComponentTest {

    private final Path archives = Paths.get("target", "conversion-archives-test");
    private final ConversionArchiveDataComponent component = new ConversionArchiveDataComponent(archives.toString(), new ObjectMapper());

    @Test
    void archiveHoldsTheConversionInputAndPipelineArchiveCollectsThem() throws IOException {
        MigrationCheckRequest request = new MigrationCheckRequest();
        request.setPiIntegrationObjectId("ico-1");
        request.setIflowTechnicalNamePrefix("IF_Shop");

        String name = component.buildArchiveForIntegrationObject(request, "IF_Shop_Orders",
            List.of(new ResourceConversionInputData("MT_Order", TrackedObjectType.MESSAGE_TYPE, "<xsd:schema/>".getBytes(StandardCharsets.UTF_8))),
            input(), 1);

        assertThat(name).startsWith("BS_SHOP_SI_Order_Out_urn_shop-IF_Shop_Orders-").endsWith("-1.zip");
        Map<String, String> entries = read(Files.readAllBytes(archives.resolve(name)));
        assertThat(entries.keySet()).containsExactly("migration-check-request.json", "integrated-configuration.json",
            "channels/_BS_SHOP_CC_Orders_File.xml", "resources/MESSAGE_TYPE/MT_Order");
        assertThat(entries.get("migration-check-request.json")).contains("\"piIntegrationObjectId\":\"ico-1\"");
        assertThat(entries.get("integrated-configuration.json")).contains("\"interfaceName\":\"SI_Order_Out\"");
        assertThat(entries.get("channels/_BS_SHOP_CC_Orders_File.xml")).isEqualTo("<CommunicationChannel/>");

        IFlowMigrationData included = new IFlowMigrationData();
        IFlowMigrationData excluded = new IFlowMigrationData();
        excluded.setExcluded(true);
        String pipelineArchive = component.buildArchiveForPipelineAllProfile(List.of(
            new MigrationResult.IFlowMigrationResult(included, null, null, null, null, name),
            new MigrationResult.IFlowMigrationResult(excluded, null, null, null, null, "not-there.zip")), request);

        assertThat(read(Files.readAllBytes(archives.resolve(pipelineArchive))).keySet()).containsExactly(name, "migration-check-request.json");
        assertThat(archives.resolve(name)).doesNotExist();
    }

    private static ConversionInputData input() {
        ConversionInputData input = ConversionTestData.input();
        CommunicationChannel channel = new CommunicationChannel();
        channel.setCommunicationChannelID(ConversionTestData.channelId("BS_SHOP", "CC_Orders_File"));
        input.getChannelsMap().put(channel.getCommunicationChannelID(), new ChannelData(channel, "<CommunicationChannel/>".getBytes(StandardCharsets.UTF_8)));
        return input;
    }

    private static Map<String, String> read(byte[] zip) throws IOException {
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream input = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry entry = input.getNextEntry(); entry != null; entry = input.getNextEntry()) {
                entries.put(entry.getName(), new String(input.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
