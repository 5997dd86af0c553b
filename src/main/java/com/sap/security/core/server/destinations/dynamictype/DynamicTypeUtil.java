package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationStatus;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * How dynamic destination types live in the CIM model: a type is a subclass SAP_DynDst_&lt;type&gt; of
 * SAP_BaseDynamicDestination, its properties are CIM properties DP_&lt;property&gt;, and each authentication it
 * allows is an association class SAP_DynDst_&lt;type&gt;_&lt;setting class&gt; from the type (reference
 * Destination) to the setting class (reference Setting).
 */
public final class DynamicTypeUtil {

    /** The pattern of type and property names. */
    public static final String NAME_PATTERN = "[A-Za-z][A-Za-z0-9_]{0,63}";

    public static final ElementName REF_DESTINATION = new ElementName("Destination");

    public static final ElementName REF_SETTING = new ElementName("Setting");

    private static final String CIM_CLASS_PREFIX = "SAP_DynDst_";

    private static final String CIM_PROPERTY_PREFIX = "DP_";

    private static final DateTimeFormatter CIM_DATETIME =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss.SSS'000+000'").withZone(ZoneOffset.UTC);

    private static final Map<DestinationPropertyType, Class<?>> JAVA_TYPES = new EnumMap<>(Map.of(
            DestinationPropertyType.BOOLEAN, Boolean.class, DestinationPropertyType.DATE, Date.class,
            DestinationPropertyType.DOUBLE, Double.class, DestinationPropertyType.FLOAT, Float.class,
            DestinationPropertyType.INTEGER, Integer.class, DestinationPropertyType.LONG, Long.class,
            DestinationPropertyType.STRING, String.class));

    private static final Map<DestinationPropertyType, CIMType> CIM_TYPES = new EnumMap<>(Map.of(
            DestinationPropertyType.BOOLEAN, CIMType.BOOLEAN, DestinationPropertyType.DATE, CIMType.DATETIME,
            DestinationPropertyType.DOUBLE, CIMType.REAL64, DestinationPropertyType.FLOAT, CIMType.REAL32,
            DestinationPropertyType.INTEGER, CIMType.SINT32, DestinationPropertyType.LONG, CIMType.SINT64,
            DestinationPropertyType.STRING, CIMType.STRING));

    private static final Map<AuthenticationType, ElementName> SETTING_CLASSES = new EnumMap<>(Map.of(
            AuthenticationType.BASIC, CIMStorageCIMOM.SAP_BasicAuthentication,
            AuthenticationType.BASIC_USERMAPPING, CIMStorageCIMOM.SAP_UserMapping,
            AuthenticationType.X509, CIMStorageCIMOM.SAP_X509Authentication,
            AuthenticationType.ASSERTION_TICKET, CIMStorageCIMOM.SAP_AssertionTicket,
            AuthenticationType.LOGON_TICKET, CIMStorageCIMOM.SAP_LogonTicket));

    private DynamicTypeUtil() {
    }

    public static String destinationTypeNameToCimClassName(String destinationTypeName) {
        return CIM_CLASS_PREFIX + destinationTypeName;
    }

    /** The type name of a dynamic type's class, or "" for other classes. */
    public static String cimClassNameToDestinationTypeName(String cimClassName) {
        return cimClassName.regionMatches(true, 0, CIM_CLASS_PREFIX, 0, CIM_CLASS_PREFIX.length())
                ? cimClassName.substring(CIM_CLASS_PREFIX.length()) : "";
    }

    public static String propertyNameToCimPropertyName(String propertyName) {
        return CIM_PROPERTY_PREFIX + propertyName;
    }

    static String cimPropertyNameToPropertyName(ElementName cimPropertyName) {
        return cimPropertyName.toString().substring(CIM_PROPERTY_PREFIX.length());
    }

    public static CIMType propertyTypeToCimType(DestinationPropertyType type) {
        return CIM_TYPES.get(type);
    }

    static DestinationPropertyType cimTypeToPropertyType(CIMType type) {
        for (Map.Entry<DestinationPropertyType, CIMType> entry : CIM_TYPES.entrySet()) {
            if (entry.getValue() == type) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("CIM type " + type + " is no destination property type");
    }

    /** Whether the value is of the Java type of the property type (Boolean, Date, Double, Float, Integer, Long, String). */
    static boolean isOfType(DestinationPropertyType type, Object value) {
        return JAVA_TYPES.get(type).isInstance(value);
    }

    /** The CIM value string of the value (null for null). */
    public static String objectToCIMValue(DestinationPropertyType type, Object value) {
        if (value == null) {
            return null;
        }
        if (!isOfType(type, value)) {
            throw new IllegalArgumentException("A value of type " + type + " cannot be a " + value.getClass().getName());
        }
        if (type == DestinationPropertyType.DATE) {
            return CIM_DATETIME.format(((Date) value).toInstant());
        }
        return type == DestinationPropertyType.BOOLEAN ? CIM_Util.toCIMBoolean((Boolean) value) : value.toString();
    }

    static Object cimValueToObject(DestinationPropertyType type, String value) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case BOOLEAN:
                return Boolean.valueOf(value);
            case DATE:
                return Date.from(Instant.from(CIM_DATETIME.parse(value)));
            case DOUBLE:
                return Double.valueOf(value);
            case FLOAT:
                return Float.valueOf(value);
            case INTEGER:
                return Integer.valueOf(value);
            case LONG:
                return Long.valueOf(value);
            default:
                return value;
        }
    }

    public static CIMValueArray objectArrayToCimValueArray(DestinationPropertyType type, Object[] values) {
        CIMValueArray array = new CIMValueArray();
        for (Object value : values) {
            array.addValue(objectToCIMValue(type, value));
        }
        return array;
    }

    static Object[] cimValueArrayToObjectArray(DestinationPropertyType type, CIMValueArray values) {
        if (values == null) {
            return null;
        }
        Object[] array = new Object[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = cimValueToObject(type, values.get(i));
        }
        return array;
    }

    /** The management data of a type class: who made it and when. */
    public static String generateManagementProperties(String principalName) {
        return "CreatedBy=" + principalName + ";CreatedAt=" + Instant.now();
    }

    static ElementName settingClass(AuthenticationType type) {
        return SETTING_CLASSES.get(type);
    }

    /** The authentication type of a setting class, or null. */
    static AuthenticationType authenticationType(ElementName settingClass) {
        for (Map.Entry<AuthenticationType, ElementName> entry : SETTING_CLASSES.entrySet()) {
            if (entry.getValue().equals(settingClass)) {
                return entry.getKey();
            }
        }
        return null;
    }

    static ElementName associationClassName(String destinationTypeName, AuthenticationType type) {
        return new ElementName(destinationTypeNameToCimClassName(destinationTypeName) + "_" + settingClass(type));
    }

    /** The association classes between the type and the setting classes of its authentication types (NONE has none). */
    public static ArrayList<CIMClass> createAuthenticationFeatureSettingAssociationClassList(String destinationTypeName,
            List<AuthenticationType> authenticationTypes) {
        ArrayList<CIMClass> classes = new ArrayList<>();
        for (AuthenticationType type : authenticationTypes) {
            if (type == AuthenticationType.NONE) {
                continue;
            }
            CIMClass association = new CIMClass(associationClassName(destinationTypeName, type),
                    CIMStorageCIMOM.SAP_BaseDynamicDestAccountBasedSecurity);
            association.setBaseProperty(keyReference(REF_DESTINATION, new ElementName(destinationTypeNameToCimClassName(destinationTypeName))));
            association.setBaseProperty(keyReference(REF_SETTING, settingClass(type)));
            classes.add(association);
        }
        return classes;
    }

    private static CIMPropertyReference keyReference(ElementName name, ElementName referenceClass) {
        CIMPropertyReference reference = new CIMPropertyReference(name, referenceClass, null);
        reference.setQualifier(new CIMQualifier(SLDElementNames.Q_Key, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(true)));
        return reference;
    }

    /** The exception for a broken type creation rule. */
    static DestinationTypeCreationException creationError(IDMessage message) {
        DestinationTypeCreationStatus status = new DestinationTypeCreationStatus();
        status.setStatus(DestinationTypeCreationStatus.STATUS_ERROR);
        status.addStatusText(message.formatNonLocalized());
        return new DestinationTypeCreationException(message, null, status);
    }
}
