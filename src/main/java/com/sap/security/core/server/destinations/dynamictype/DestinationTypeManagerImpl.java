package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationStatus;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeManager;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeSpec;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.UIDestinationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.UIDestinationTypeManager;
import com.sap.security.core.server.destinations.io.CIMStorage;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.destinations.io.WbemClientPool;
import com.sap.security.core.server.destinations.service.DestinationServiceImplMessage;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Defines, stores and reads dynamic destination types. Types are read from the CIM classes the client pool sees;
 * they are stored and removed through the CIM store (a manager made without one only reads).
 */
public class DestinationTypeManagerImpl implements DestinationTypeManager, UIDestinationTypeManager {

    private final WbemClientPool wbemClientPool;

    private final CIMStorage storage;

    public DestinationTypeManagerImpl(WbemClientPool wbemClientPool) {
        this(wbemClientPool, null);
    }

    public DestinationTypeManagerImpl(WbemClientPool wbemClientPool, CIMStorage storage) {
        this.wbemClientPool = wbemClientPool;
        this.storage = storage;
    }

    public DestinationTypeSpec createDestinationType(String destinationTypeName, String displayName, String description)
            throws DestinationTypeCreationException {
        if (destinationTypeName == null || !destinationTypeName.matches(DynamicTypeUtil.NAME_PATTERN)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0020_DESTINATIONTYPE_NAME_CHECK_ERROR.create(DynamicTypeUtil.NAME_PATTERN));
        }
        if (displayName == null || displayName.isEmpty()) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0006_DESTINATIONTYPE_DISPLAYNAME_CHECK_ERROR.create(destinationTypeName));
        }
        if ("".equals(description)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0017_DESTINATIONTYPE_DESCRIPTION_CHECK_ERROR.create(destinationTypeName));
        }
        return new DestinationTypeSpecImpl(destinationTypeName, displayName, description);
    }

    /**
     * Stores a type made by this manager. Its name and (ignoring case) display name must be new, and its property
     * names and display names unique over all groups.
     */
    public void storeDestinationType(DestinationTypeSpec destType) throws DestinationTypeCreationException {
        if (!(destType instanceof DestinationTypeSpecImpl)) {
            throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0010_DESTINATIONTYPE_INCOMPATIBLE_TYPESPECS.create());
        }
        if (storage == null) {
            throw new UnsupportedOperationException("This destination type manager only reads destination types");
        }
        DestinationTypeSpecImpl spec = (DestinationTypeSpecImpl) destType;
        String name = spec.getDstTypeName();
        DestinationTypeCreationStatus status = new DestinationTypeCreationStatus();
        try {
            for (String registered : getDynamicDestinationTypeNames()) {
                if (registered.equalsIgnoreCase(name)) {
                    throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0018_DESTINATIONTYPE_DUPLICATE_TYPE_NAME.create(name));
                }
                if (getDestinationType(registered).getDstTypeDisplayName().equalsIgnoreCase(spec.getDstTypeDisplayName())) {
                    throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0023_DESTINATIONTYPE_DUPLICATE_TYPE_DISPLAYNAME
                            .create(name, spec.getDstTypeDisplayName(), registered));
                }
            }
        } catch (DestinationException e) {
            status.setStatus(DestinationTypeCreationStatus.STATUS_ERROR);
            throw new DestinationTypeCreationException(e.getIDMessage(), e, status);
        }
        Set<String> names = new HashSet<>();
        Set<String> displayNames = new HashSet<>();
        for (DestinationPropertyGroupSpecImpl group : spec.getGroupList()) {
            for (DestinationPropertySpec property : group.getPropertyList()) {
                if (!names.add(property.getName())) {
                    throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0013_DESTINATIONTYPE_DUPLICATE_PROPERTY_NAME
                            .create(name, property.getName()));
                }
                if (!displayNames.add(property.getDisplayName())) {
                    throw DynamicTypeUtil.creationError(DestinationTypeCreationMessage.ID0012_DESTINATIONTYPE_DUPLICATE_PROPERTY_DISPLAYNAME
                            .create(name, property.getDisplayName(), property.getName()));
                }
            }
        }
        try {
            storage.storeDestinationType(spec, status);
        } catch (DestinationTypeCreationException e) {
            status.setStatus(DestinationTypeCreationStatus.STATUS_ERROR);
            throw e;
        }
        status.setStatus(DestinationTypeCreationStatus.STATUS_OK);
    }

    public void removeDestinationType(String name) throws DestinationException {
        removeDestinationType(name, false);
    }

    /** Removes the type; with force also its destinations, else only when it has none. */
    public void removeDestinationType(String name, boolean force) throws DestinationException {
        storage.removeDestinationType(name, force);
    }

    public UIDestinationType getUIDestinationType(String name) throws DestinationException {
        return getDestinationType(name);
    }

    public Set<String> getDynamicDestinationTypeNames() throws DestinationException {
        Set<String> names = new TreeSet<>();
        WBEMClient client = wbemClientPool.getWbemClientFromPool();
        try {
            for (CIMClass cimClass : client.enumerateClasses(CIMStorageCIMOM.SAP_BaseDynamicDestination, false, false, true, false)) {
                String name = DynamicTypeUtil.cimClassNameToDestinationTypeName(cimClass.getElementName().toString());
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
            return names;
        } catch (CIMException e) {
            throw new DestinationException(DestinationServiceImplMessage.ID0711_CIM_CLIENT_ERROR.create(e.getMessage()), e);
        } finally {
            wbemClientPool.returnWbemClientToPool(client);
        }
    }

    /** The type as its CIM class defines it. */
    public DestinationTypeSpecImpl getDestinationType(String name) throws DestinationException {
        WBEMClient client = wbemClientPool.getWbemClientFromPool();
        try {
            CIMClass cimClass;
            try {
                cimClass = WBEMClientUtil.getClassComplete(client, new ElementName(DynamicTypeUtil.destinationTypeNameToCimClassName(name)));
            } catch (CIMException e) {
                if (e.getErrorCode() != CIMException.CIM_ERR_NOT_FOUND) {
                    throw e;
                }
                throw new DestinationException(DestinationMessage.ID0150_NO_SUCH_DESTINATION_TYPE.create(name), e);
            }
            DestinationTypeSpecImpl spec = new DestinationTypeSpecImpl(name, value(cimClass, SLDElementNames.Q_DisplayName),
                    value(cimClass, SLDElementNames.Q_Description));
            for (String group : cimClass.getQualifier(CIMStorageCIMOM.SAP_UIGroupNames).getValues()) {
                spec.getGroupList().add(new DestinationPropertyGroupSpecImpl(group));
            }
            List<CIMBaseProperty> properties = new ArrayList<>();
            for (CIMBaseProperty property : cimClass.getBaseProperties()) {
                if (property.getQualifier(CIMStorageCIMOM.SAP_UIGroupIndex) != null) {
                    properties.add(property);
                }
            }
            properties.sort(Comparator.comparing(p -> Integer.valueOf(value(p, CIMStorageCIMOM.SAP_UIPositionInGroupIndex))));
            for (CIMBaseProperty property : properties) {
                spec.getGroupList().get(Integer.parseInt(value(property, CIMStorageCIMOM.SAP_UIGroupIndex)))
                        .getPropertyList().add(propertySpec(property));
            }
            for (CIMObjectWithReference association : client.references(new CIMReference(null, null, cimClass.getElementName()),
                    CIMStorageCIMOM.SAP_BaseDynamicDestAccountBasedSecurity, null, false, false, null)) {
                CIMPropertyReference setting = (CIMPropertyReference) association.getCIMClass().getBaseProperty(DynamicTypeUtil.REF_SETTING);
                AuthenticationType type = DynamicTypeUtil.authenticationType(setting.getReferenceClass());
                if (type != null) {
                    spec.getAuthenticationFSList().add(type);
                }
            }
            return spec;
        } catch (CIMException e) {
            throw new DestinationException(DestinationServiceImplMessage.ID0711_CIM_CLIENT_ERROR.create(e.getMessage()), e);
        } finally {
            wbemClientPool.returnWbemClientToPool(client);
        }
    }

    private static DestinationPropertySpecImpl propertySpec(CIMBaseProperty property) {
        String name = DynamicTypeUtil.cimPropertyNameToPropertyName(property.getElementName());
        DestinationPropertyType type = DynamicTypeUtil.cimTypeToPropertyType(property.getType());
        boolean editable = !isFalse(property, SLDElementNames.Q_Write);
        boolean required = property.isQualifierTrue(SLDElementNames.Q_Required);
        boolean visible = !isFalse(property, CIMStorageCIMOM.SAP_UIVisibility);
        String displayName = value(property, SLDElementNames.Q_DisplayName);
        String description = value(property, SLDElementNames.Q_Description);
        if (property instanceof CIMPropertyArray) {
            return new DestinationPropertySpecArrayImpl(name, displayName, description, type, editable, required, visible,
                    DynamicTypeUtil.cimValueArrayToObjectArray(type, ((CIMPropertyArray) property).getValues()));
        }
        return new DestinationPropertySpecSimpleImpl(name, displayName, description, type,
                property.isQualifierTrue(SLDElementNames.Q_SAP_Encrypted), editable, required, visible,
                DynamicTypeUtil.cimValueToObject(type, ((CIMProperty) property).getValue()));
    }

    private static String value(CIMElement element, ElementName qualifierName) {
        CIMQualifier qualifier = element.getQualifier(qualifierName);
        return qualifier == null ? null : qualifier.getValue();
    }

    private static boolean isFalse(CIMElement element, ElementName qualifierName) {
        String value = value(element, qualifierName);
        return value != null && !Boolean.parseBoolean(value);
    }
}
