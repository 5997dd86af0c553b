package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpecArray;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;

/**
 * An array property of a destination type; the default values must all be set and of the property's type.
 */
public class DestinationPropertySpecArrayImpl extends DestinationPropertySpecImpl implements DestinationPropertySpecArray {

    private Object[] defaultValues;

    DestinationPropertySpecArrayImpl(String name, String displayName, String description, DestinationPropertyType type,
                                     boolean editable, boolean required, boolean visible, Object[] defaultValues) {
        super(name, displayName, description, type, false, editable, required, visible);
        this.defaultValues = defaultValues;
    }

    static void checkDefaults(String name, DestinationPropertyType type, Object[] values) throws DestinationTypeCreationException {
        if (values == null) {
            return;
        }
        for (Object value : values) {
            if (value == null || !DynamicTypeUtil.isOfType(type, value)) {
                throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0028_PROPERTY_DEFAULTVALUES_CHECK_ERROR.create(name, type));
            }
        }
    }

    public void setDefaultValues(Object[] values) throws DestinationTypeCreationException {
        checkDefaults(getName(), getType(), values);
        defaultValues = values;
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }
}
