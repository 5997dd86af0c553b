package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertyGroupSpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpecArray;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpecSimple;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;

import java.util.ArrayList;

/**
 * A group of destination type properties (shown together in the UI). Property names and display names are unique
 * in a group. Properties are made without a group and added to it.
 */
public class DestinationPropertyGroupSpecImpl implements DestinationPropertyGroupSpec {

    private final String description;

    private final ArrayList<DestinationPropertySpec> propertyList = new ArrayList<>();

    DestinationPropertyGroupSpecImpl(String description) {
        this.description = description;
    }

    public DestinationPropertySpecArray createPropertySpecArray(String name, String displayName, String description,
            DestinationPropertyType valueType, Object[] defaultValues, boolean editable, boolean required, boolean visible)
            throws DestinationTypeCreationException {
        DestinationPropertySpecImpl.check(name, displayName, description, valueType, editable, required, visible);
        DestinationPropertySpecArrayImpl.checkDefaults(name, valueType, defaultValues);
        return new DestinationPropertySpecArrayImpl(name, displayName, description, valueType, editable, required, visible, defaultValues);
    }

    public DestinationPropertySpecArray createPropertySpecArray(String name, String displayName,
            DestinationPropertyType valueType, Object[] defaultValues) throws DestinationTypeCreationException {
        return createPropertySpecArray(name, displayName, null, valueType, defaultValues, true, false, true);
    }

    public DestinationPropertySpecSimple createPropertySpecSimple(String name, String displayName, String description,
            DestinationPropertyType valueType, Object defaultValue, boolean editable, boolean required, boolean visible)
            throws DestinationTypeCreationException {
        return simple(name, displayName, description, valueType, false, defaultValue, editable, required, visible);
    }

    public DestinationPropertySpecSimple createPropertySpecSimple(String name, String displayName,
            DestinationPropertyType valueType, Object defaultValue) throws DestinationTypeCreationException {
        return createPropertySpecSimple(name, displayName, null, valueType, defaultValue, true, false, true);
    }

    public DestinationPropertySpecSimple createPropertySpecEncryptedString(String name, String displayName,
            String description, Object defaultValue, boolean editable, boolean required, boolean visible)
            throws DestinationTypeCreationException {
        return simple(name, displayName, description, DestinationPropertyType.STRING, true, defaultValue, editable, required, visible);
    }

    public DestinationPropertySpecSimple createPropertySpecEncryptedString(String name, String displayName,
            Object defaultValue) throws DestinationTypeCreationException {
        return createPropertySpecEncryptedString(name, displayName, null, defaultValue, true, false, true);
    }

    private static DestinationPropertySpecSimple simple(String name, String displayName, String description,
            DestinationPropertyType valueType, boolean encrypted, Object defaultValue, boolean editable, boolean required,
            boolean visible) throws DestinationTypeCreationException {
        DestinationPropertySpecImpl.check(name, displayName, description, valueType, editable, required, visible);
        DestinationPropertySpecSimpleImpl.checkDefault(name, valueType, defaultValue);
        return new DestinationPropertySpecSimpleImpl(name, displayName, description, valueType, encrypted, editable,
                required, visible, defaultValue);
    }

    public void addPropertySpec(DestinationPropertySpec propertySpec) throws DestinationTypeCreationException {
        for (DestinationPropertySpec added : propertyList) {
            if (added.getName().equals(propertySpec.getName())) {
                throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0022_GROUP_DUPLICATE_PROPERTY_NAME
                        .create(propertySpec.getName(), description));
            }
            if (added.getDisplayName().equals(propertySpec.getDisplayName())) {
                throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0008_GROUP_DUPLICATE_PROPERTY_DISPLAYNAME
                        .create(propertySpec.getName(), description, propertySpec.getDisplayName()));
            }
        }
        propertyList.add(propertySpec);
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<DestinationPropertySpec> getPropertyList() {
        return propertyList;
    }
}
