package com.garravan.irt.devops.pitocpimigration.mapping.schema;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Takes the XML schema out of the XML of a PI Enterprise Services Repository object (its key element, first in the
 * document, names its type), or reuses the shared artifact of CPI made from that object.
 */
public abstract class AbstractSchemaExtractor {

    private static final String OWN_KEY_PATH = "//*[local-name()='key']";

    private SharedArtifactRegistry sharedArtifactRegistry;
    private String extension;
    private TrackedObjectType sharedArtifactType;

    protected abstract String getTypeString();

    protected abstract String getPITypeString();

    protected abstract TrackedObjectType getTrackedObjectType();

    protected abstract String getInternalSchemaPath();

    protected abstract byte[] extractSchemaPayload(Document document, String path);

    public AbstractSchemaExtractor withSharedArtifactRegistry(SharedArtifactRegistry sharedArtifactRegistry, String extension,
                                                              TrackedObjectType sharedArtifactType) {
        this.sharedArtifactRegistry = sharedArtifactRegistry;
        this.extension = extension;
        this.sharedArtifactType = sharedArtifactType;
        return this;
    }

    /**
     * @param objectName the PI object's name, also the schema's file name (with the extension)
     * @return the schema
     */
    public byte[] extractSchema(String objectName, byte[] esrObjectPayload) {
        if (sharedArtifactRegistry != null) {
            byte[] shared = sharedArtifactRegistry.matchWithSharedArtifact(objectName + extension, sharedArtifactType,
                objectName, getTrackedObjectType());
            if (shared != null) {
                return shared;
            }
        }
        return extractSchemaPayload(readDocument(objectName, esrObjectPayload), getInternalSchemaPath());
    }

    protected Document readDocument(String objectName, byte[] esrObjectPayload) {
        Document document;
        try {
            document = XmlJdom2Utils.getDocument(esrObjectPayload);
        } catch (Exception ex) {
            throw new IllegalArgumentException(String.format("%s %s is not XML: %s", getTypeString(), objectName, ex.getMessage()), ex);
        }
        Element ownKey = XmlJdom2Utils.getSingleElementByXPath(document, OWN_KEY_PATH).orElse(null);
        if (ownKey == null || !getPITypeString().equals(ownKey.getAttributeValue("typeID"))) {
            throw new IllegalArgumentException(String.format("%s is not a %s (%s)", objectName, getTypeString(), getPITypeString()));
        }
        return document;
    }
}
