package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpecSimple;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;

/**
 * A single-valued property of a destination type; the default value must be of the property's type.
 */
public class DestinationPropertySpecSimpleImpl extends DestinationPropertySpecImpl implements DestinationPropertySpecSimple {

    private Object defaultValue;

    DestinationPropertySpecSimpleImpl(String name, String displayName, String description, DestinationPropertyType type,
                                      boolean encrypted, boolean editable, boolean required, boolean visible, Object defaultValue) {
        super(name, displayName, description, type, encrypted, editable, required, visible);
        this.defaultValue = defaultValue;
    }

    static void checkDefault(String name, DestinationPropertyType type, Object value) throws DestinationTypeCreationException {
        if (value != null && !DynamicTypeUtil.isOfType(type, value)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0009_PROPERTY_DEFAULTVALUE_CHECK_ERROR
                    .create(name, value.getClass().getName(), type));
        }
    }

    public void setDefaultValue(Object value) throws DestinationTypeCreationException {
        checkDefault(getName(), getType(), value);
        defaultValue = value;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
