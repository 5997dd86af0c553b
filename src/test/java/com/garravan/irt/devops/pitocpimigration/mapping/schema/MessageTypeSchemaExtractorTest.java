package com.garravan.irt.devops.pitocpimigration.mapping.schema;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ESRObject;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class MessageTypeSchemaExtractorTest {

    private static final String XSD = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:shop\">"
        + "<xsd:element name=\"MT_Order\" type=\"DT_Order\"/></xsd:schema>";

    private static byte[] messageType(String ownType) {
        String escapedXsd = XSD.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<xiObj><idInfo><vc swcGuid=\"swc-1\"/><key typeID=\"" + ownType + "\"><elem>MT_Order</elem><elem>urn:shop</elem></key></idInfo>"
            + "<content><messageType><xmlPayloadNs>" + escapedXsd + "</xmlPayloadNs></messageType></content>"
            + "<links><lnk role=\"\"><ref><vc swcGuid=\"swc-1\"/><key typeID=\"ifmtypedef\"><elem>DT_Order</elem><elem>urn:shop</elem></key></ref></lnk>"
            + "<lnk role=\"_original\"><ref><key typeID=\"ifmtypedef\"><elem>DT_Order_Old</elem><elem>urn:shop</elem></key></ref></lnk></links>"
            + "</xiObj>").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void messageTypeYieldsItsXsdAndLinkedDataType() {
        MigrationLogData log = new MigrationLogData();
        MessageTypeSchemaExtractor extractor = new MessageTypeSchemaExtractor().withMessageTypeName("MT_Order").withMigrationLogData(log);

        assertThat(new String(extractor.extractSchema("MT_Order", messageType("ifmmessage")), StandardCharsets.UTF_8)).isEqualTo(XSD);

        List<ESRObject> linked = extractor.extractLinkedObjects("MT_Order", messageType("ifmmessage"));
        assertThat(linked).singleElement().satisfies(dataType -> {
            assertThat(dataType.getName()).isEqualTo("DT_Order");
            assertThat(dataType.getNamespace()).isEqualTo("urn:shop");
            assertThat(dataType.getTrackedObjectType()).isEqualTo(TrackedObjectType.DATA_TYPE);
            assertThat(dataType.getSoftwareComponentVersionId()).isEqualTo("swc-1");
        });
        assertThat(log.getMessages()).extracting(MigrationLogData.Message::getMessage)
            .containsExactly("Message Type has a link with a role '_original', it is skipped");
    }

    @Test
    void sharedArtifactIsReusedOnlyWhenMadeFromTheSameObject() {
        SharedArtifactRegistry registry = new SharedArtifactRegistry();
        registry.register("MT_Order.xsd", TrackedObjectType.MESSAGE_TYPE, "MT_Order", TrackedObjectType.MESSAGE_TYPE, "<shared/>".getBytes(StandardCharsets.UTF_8));
        registry.register("MT_Invoice.xsd", TrackedObjectType.MESSAGE_TYPE, "MT_Other", TrackedObjectType.MESSAGE_TYPE, "<other/>".getBytes(StandardCharsets.UTF_8));

        assertThat(new MessageTypeSchemaExtractor().withSharedArtifactRegistry(registry, ".xsd")
            .extractSchema("MT_Order", messageType("ifmmessage"))).asString(StandardCharsets.UTF_8).isEqualTo("<shared/>");
        assertThat(new MessageTypeSchemaExtractor().withSharedArtifactRegistry(registry, ".xsd")
            .extractSchema("MT_Invoice", messageType("ifmmessage"))).asString(StandardCharsets.UTF_8).isEqualTo(XSD);
        assertThat(registry.getMatchedArtifacts()).extracting(key -> key.getName()).containsExactly("MT_Order.xsd");
    }

    @Test
    void otherObjectsAndDocumentsWithoutSchemaAreRefused() {
        assertThatThrownBy(() -> new MessageTypeSchemaExtractor().extractSchema("DT_Order", messageType("ifmtypedef")))
            .isInstanceOf(IllegalArgumentException.class).hasMessage("DT_Order is not a Message type (ifmmessage)");
        byte[] withoutPayload = "<xiObj><idInfo><key typeID=\"ifmmessage\"/></idInfo></xiObj>".getBytes(StandardCharsets.UTF_8);
        assertThatThrownBy(() -> new MessageTypeSchemaExtractor().extractSchema("MT_Empty", withoutPayload))
            .isInstanceOf(IllegalStateException.class).hasMessageContaining("doesn't contain payload");
    }
}
