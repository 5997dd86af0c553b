package com.garravan.irt.devops.pitocpimigration.mapping.schema;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ESRObject;

import java.util.List;

import org.jdom2.Element;

/**
 * Reads the key of a linked repository object (&lt;key typeID="..."&gt;&lt;elem&gt;name&lt;/elem&gt;&lt;elem&gt;namespace&lt;/elem&gt;&lt;/key&gt;,
 * the software component version in the swcGuid of a sibling &lt;vc&gt;), which must be of the expected type.
 */
public class KeyElementProcessor {

    private final String typeString;
    private final String piTypeString;
    private final TrackedObjectType trackedObjectType;

    public KeyElementProcessor(String typeString, String piTypeString, TrackedObjectType trackedObjectType) {
        this.typeString = typeString;
        this.piTypeString = piTypeString;
        this.trackedObjectType = trackedObjectType;
    }

    public void processKeyElementData(Element keyElement, ESRObject.ESRObjectBuilder builder) {
        if (!piTypeString.equals(keyElement.getAttributeValue("typeID"))) {
            throw new IllegalArgumentException(String.format("Linked object of type %s is not a %s", keyElement.getAttributeValue("typeID"), typeString));
        }
        List<Element> elements = keyElement.getChildren().stream().filter(e -> "elem".equals(e.getName())).toList();
        if (elements.isEmpty()) {
            throw new IllegalArgumentException(String.format("Link to a %s has no name", typeString));
        }
        Element versionElement = keyElement.getParentElement().getChildren().stream()
            .filter(e -> "vc".equals(e.getName())).findFirst().orElse(null);
        builder.typeString(typeString)
            .piTypeString(piTypeString)
            .trackedObjectType(trackedObjectType)
            .name(elements.get(0).getTextTrim())
            .namespace(elements.size() > 1 ? elements.get(1).getTextTrim() : null)
            .softwareComponentVersionId(versionElement != null ? versionElement.getAttributeValue("swcGuid") : null);
    }
}
