package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertyGroupSpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeSpec;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.UIDestinationType;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.ArrayList;

/**
 * A dynamic destination type: name, texts, property groups (with unique descriptions) and the authentication types
 * its destinations may use. Made by a {@link DestinationTypeManagerImpl}, new or read from the CIM model.
 */
public class DestinationTypeSpecImpl implements DestinationTypeSpec, UIDestinationType {

    private final String dstTypeName;
    private final String dstTypeDisplayName;
    private final String dstTypeDescription;
    private final ArrayList<DestinationPropertyGroupSpecImpl> groupList = new ArrayList<>();
    private final ArrayList<AuthenticationType> authenticationFSList = new ArrayList<>();

    DestinationTypeSpecImpl(String dstTypeName, String dstTypeDisplayName, String dstTypeDescription) {
        this.dstTypeName = dstTypeName;
        this.dstTypeDisplayName = dstTypeDisplayName;
        this.dstTypeDescription = dstTypeDescription;
    }

    public DestinationPropertyGroupSpec createGroupSpec(String description) throws DestinationTypeCreationException {
        if (description == null || description.isEmpty()) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0019_GROUP_DESCRIPTION_CHECK_ERROR.create());
        }
        return new DestinationPropertyGroupSpecImpl(description);
    }

    public void addGroupSpec(DestinationPropertyGroupSpec group) throws DestinationTypeCreationException {
        if (getPropertyGroupDescriptions().contains(group.getDescription())) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0003_DESTINATIONTYPE_DUPLICATE_GROUP_DESCRIPTION
                    .create(dstTypeName, group.getDescription()));
        }
        groupList.add((DestinationPropertyGroupSpecImpl) group);
    }

    public void addAuthenticationFeatureSetting(AuthenticationType authType) throws DestinationTypeCreationException {
        if (authType == null) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0026_DESTINATIONTYPE_AUTHENTICATION_FEATURE_SETTING_TYPE_NULL.create());
        }
        if (!authenticationFSList.contains(authType)) {
            authenticationFSList.add(authType);
        }
    }

    public ArrayList<DestinationPropertyGroupSpecImpl> getGroupList() {
        return groupList;
    }

    public ElementName getElementName() {
        return new ElementName(DynamicTypeUtil.destinationTypeNameToCimClassName(dstTypeName));
    }

    public String getDstTypeName() {
        return dstTypeName;
    }

    public String getDstTypeDisplayName() {
        return dstTypeDisplayName;
    }

    public String getDstTypeDescription() {
        return dstTypeDescription;
    }

    public ArrayList<String> getPropertyGroupDescriptions() {
        ArrayList<String> descriptions = new ArrayList<>();
        groupList.forEach(group -> descriptions.add(group.getDescription()));
        return descriptions;
    }

    /** The properties of the group with the description. */
    public ArrayList<DestinationPropertySpec> getPropertyList(String propertyGroup) {
        for (DestinationPropertyGroupSpecImpl group : groupList) {
            if (group.getDescription().equals(propertyGroup)) {
                return group.getPropertyList();
            }
        }
        throw new IllegalArgumentException("Destination type " + dstTypeName + " has no property group " + propertyGroup);
    }

    /** The property of the name, in any group, or null. */
    DestinationPropertySpecImpl getProperty(String name) {
        for (DestinationPropertyGroupSpecImpl group : groupList) {
            for (DestinationPropertySpec property : group.getPropertyList()) {
                if (property.getName().equals(name)) {
                    return (DestinationPropertySpecImpl) property;
                }
            }
        }
        return null;
    }

    public ArrayList<AuthenticationType> getAuthenticationFSList() {
        return authenticationFSList;
    }
}
