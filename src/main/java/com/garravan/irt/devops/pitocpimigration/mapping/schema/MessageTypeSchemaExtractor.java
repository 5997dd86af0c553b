/*
 * Supplies the message-type details that the schema extractor base class asks for: the display and
 * PI type strings, the tracked object type, and the XPath to the embedded payload. For each
 * linked-object key element, it either skips a link whose role is "_original" and logs an info
 * message, or fills an ESRObject through a KeyElementProcessor for data types. The schema payload
 * is the text of the single element found at PAYLOAD_PATH, encoded as UTF-8. The fluent setters
 * store messageTypeName and migrationLogData, which are read only when a skipped link is logged.
 */
package com.garravan.irt.devops.pitocpimigration.mapping.schema;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ESRObject;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;

import java.nio.charset.StandardCharsets;

import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageTypeSchemaExtractor extends SchemaExtractorForObjectsWithLinkedObjects {

    private static final Logger log = LoggerFactory.getLogger(MessageTypeSchemaExtractor.class);

    private static final String TYPE_STRING = "Message type";
    private static final String PI_TYPE_STRING = "ifmmessage";
    private static final TrackedObjectType TRACKED_OBJECT_TYPE = TrackedObjectType.MESSAGE_TYPE;

    /**
     * Every step matches on local-name(), so the content/messageType/xmlPayloadNs chain is found
     * whatever namespace prefixes the document uses.
     */
    private static final String PAYLOAD_PATH = "//*[local-name()='content']/*[local-name()='messageType']/*[local-name()='xmlPayloadNs']";

    private String messageTypeName;
    private MigrationLogData migrationLogData;

    public MessageTypeSchemaExtractor withMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
        return this;
    }

    public MessageTypeSchemaExtractor withMigrationLogData(MigrationLogData migrationLogData) {
        this.migrationLogData = migrationLogData;
        return this;
    }

    @Override
    protected String getTypeString() {
        return TYPE_STRING;
    }

    @Override
    protected String getPITypeString() {
        return PI_TYPE_STRING;
    }

    @Override
    protected TrackedObjectType getTrackedObjectType() {
        return TRACKED_OBJECT_TYPE;
    }

    @Override
    protected String getInternalSchemaPath() {
        return PAYLOAD_PATH;
    }

    @Override
    protected ESRObject createLinkedObject(Element keyElement) {
        ESRObject.ESRObjectBuilder builder = ESRObject.builder();
        // The role is read from the key element's grandparent, which is the link element that
        // carries the role attribute.
        String lnkRoleRoleAttributeValue = keyElement.getParentElement().getParentElement().getAttributeValue("role");
        if ("_original".equals(lnkRoleRoleAttributeValue)) {
            // A skipped link still returns an ESRObject, built from an unconfigured builder,
            // rather than null.
            ESRObject esrObject = builder.build();
            MigrationLogger.addMessage(
                migrationLogData,
                MigrationLogType.INFO,
                MigrationLogStage.MESSAGE_TYPE_PARSING,
                "Message Type has a link with a role '_original', it is skipped",
                messageTypeName
            );
            return esrObject;
        }

        // Any link that is not "_original" is treated as a reference to a data type, and the
        // processor copies the key element's data into the builder.
        new KeyElementProcessor("Data type", "ifmtypedef", TrackedObjectType.DATA_TYPE)
            .processKeyElementData(keyElement, builder);
        return builder.build();
    }

    @Override
    protected byte[] extractSchemaPayload(Document document, String path) {
        // The lookup always uses PAYLOAD_PATH, not the path argument, and throws
        // IllegalStateException naming that path when no matching element exists.
        Element payloadElement = XmlJdom2Utils.getSingleElementByXPath(document, PAYLOAD_PATH)
            .orElseThrow(() -> new IllegalStateException(String.format(
                "Message type document doesn't contain payload under the path: %s", PAYLOAD_PATH)));

        // getText returns the element's own text content, where the schema is stored as a string,
        // and converts it to UTF-8 bytes.
        return payloadElement.getText().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Overload that fixes the tracked object type to MESSAGE_TYPE, so callers pass only the
     * registry and the extension.
     */
    public AbstractSchemaExtractor withSharedArtifactRegistry(SharedArtifactRegistry sharedArtifactRegistry, String extension) {
        return withSharedArtifactRegistry(sharedArtifactRegistry, extension, TRACKED_OBJECT_TYPE);
    }
}
