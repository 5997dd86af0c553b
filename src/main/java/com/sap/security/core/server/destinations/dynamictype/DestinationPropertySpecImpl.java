package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;

/**
 * A property of a destination type, with the rules of DestinationTypeCreationMessage for its name, texts and flags:
 * only a visible and editable property may be required.
 */
abstract class DestinationPropertySpecImpl implements DestinationPropertySpec {

    private final String name;
    private final String displayName;
    private String description;
    private final DestinationPropertyType type;
    private final boolean encrypted;
    private boolean editable;
    private boolean required;
    private boolean visible;

    DestinationPropertySpecImpl(String name, String displayName, String description, DestinationPropertyType type,
                                boolean encrypted, boolean editable, boolean required, boolean visible) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.type = type;
        this.encrypted = encrypted;
        this.editable = editable;
        this.required = required;
        this.visible = visible;
    }

    /** Checks the arguments of a new property spec. */
    static void check(String name, String displayName, String description, DestinationPropertyType type,
                      boolean editable, boolean required, boolean visible) throws DestinationTypeCreationException {
        if (name == null || !name.matches(DynamicTypeUtil.NAME_PATTERN)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0030_PROPERTY_NAME_CHECK_ERROR.create(DynamicTypeUtil.NAME_PATTERN));
        }
        if (displayName == null || displayName.isEmpty()) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0025_PROPERTY_DISPLAYNAME_CHECK_ERROR.create(name));
        }
        checkDescription(name, description);
        if (type == null) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0014_PROPERTY_TYPE_CHECK_ERROR.create(name));
        }
        if (required && !(editable && visible)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0007_PROPERTY_REQUIREDQUALIFIER_CHECK_ERROR.create(name));
        }
    }

    private static void checkDescription(String name, String description) throws DestinationTypeCreationException {
        if ("".equals(description)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0004_PROPERTY_DESCRIPTION_CHECK_ERROR.create(name));
        }
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) throws DestinationTypeCreationException {
        checkDescription(name, description);
        this.description = description;
    }

    public DestinationPropertyType getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean e) throws DestinationTypeCreationException {
        if (!e && required) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0021_PROPERTY_EDITABLEQUALIFIER_CHECK_ERROR.create(name));
        }
        editable = e;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean r) throws DestinationTypeCreationException {
        if (r && !(editable && visible)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0007_PROPERTY_REQUIREDQUALIFIER_CHECK_ERROR.create(name));
        }
        required = r;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean v) throws DestinationTypeCreationException {
        if (!v && required) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0027_PROPERTY_VISIBLEQUALIFIER_CHECK_ERROR.create(name));
        }
        visible = v;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
