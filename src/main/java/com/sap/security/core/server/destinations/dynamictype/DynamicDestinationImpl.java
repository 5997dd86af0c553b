package com.sap.security.core.server.destinations.dynamictype;

import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.CIMDestinationInternal;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationAssertionTicket;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationBasic;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationBasicUsermapping;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationLogonTicket;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationX509;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationPropertyArray;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationPropertySimple;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.destinations.io.WbemClientPool;
import com.sap.security.core.server.destinations.service.DestinationServiceImplMessage;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.List;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * A destination of a dynamic type, over its CIM data: the type's properties are values of the root instance; the
 * authentication setting is a child instance of its setting class (key Name: type/destination), tied to the root
 * by a child instance of the type's association class for that setting.
 */
public class DynamicDestinationImpl implements DynamicDestination, CIMDestinationInternal {

    private final DestinationTypeSpecImpl destinationType;

    private final CIMData cimData;

    private final WbemClientPool wbemClientPool;

    /**
     * @param authorizationMode the authorization mode of the factory that made it (these destinations don't depend on it)
     */
    public DynamicDestinationImpl(DestinationTypeSpecImpl destinationType, CIMData cimData, WbemClientPool wbemClientPool,
                                  String authorizationMode) {
        this.destinationType = destinationType;
        this.cimData = cimData;
        this.wbemClientPool = wbemClientPool;
    }

    private CIMInstance root() {
        return cimData.getCIMRootInstance();
    }

    public String getName() {
        return root().getValue(SLDElementNames.P_Name);
    }

    public void setName(String name) {
        root().setValue(SLDElementNames.P_Name, name);
        for (CIMInstance child : cimData.getChildCIMInstances()) {
            if (child.isAssociation()) {
                child.setReferenceValue(DynamicTypeUtil.REF_DESTINATION, root().getObjectPath());
            }
        }
        CIMInstance setting = setting();
        if (setting != null) {
            setting.setValue(SLDElementNames.P_Name, settingName());
            association().setReferenceValue(DynamicTypeUtil.REF_SETTING, setting.getObjectPath());
        }
    }

    private String settingName() {
        return destinationType.getDstTypeName() + "/" + getName();
    }

    public String getDestinationType() {
        return destinationType.getDstTypeName();
    }

    public CIMData getCIMObject() {
        return cimData;
    }

    /** NONE and the authentication types of the destination type. */
    public List<AuthenticationType> getValidAuthenticationTypes() {
        List<AuthenticationType> types = new ArrayList<>();
        types.add(AuthenticationType.NONE);
        for (AuthenticationType type : destinationType.getAuthenticationFSList()) {
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    private CIMInstance setting() {
        for (CIMInstance child : cimData.getChildCIMInstances()) {
            if (!child.isAssociation() && DynamicTypeUtil.authenticationType(child.getElementName()) != null) {
                return child;
            }
        }
        return null;
    }

    private CIMInstance association() {
        for (CIMInstance child : cimData.getChildCIMInstances()) {
            if (child.isAssociation()) {
                return child;
            }
        }
        return null;
    }

    public AuthenticationType getAuthenticationType() {
        CIMInstance setting = setting();
        return setting == null ? AuthenticationType.NONE : DynamicTypeUtil.authenticationType(setting.getElementName());
    }

    /**
     * Replaces the authentication setting with a new one of the type (none for NONE).
     *
     * @return the new setting, or null for NONE
     */
    public AuthenticationFeatureSetting setAuthenticationType(AuthenticationType authType) throws DestinationException {
        if (authType == null) {
            throw new DestinationException(DestinationTypeCreationMessage.ID0026_DESTINATIONTYPE_AUTHENTICATION_FEATURE_SETTING_TYPE_NULL.create(), null);
        }
        if (!getValidAuthenticationTypes().contains(authType)) {
            throw new IllegalArgumentException("Destination type " + getDestinationType() + " does not allow authentication " + authType);
        }
        cimData.getChildCIMInstances().clear();
        if (authType == AuthenticationType.NONE) {
            return null;
        }
        WBEMClient client = wbemClientPool.getWbemClientFromPool();
        try {
            CIMInstance setting = new CIMInstance(WBEMClientUtil.getClassComplete(client, DynamicTypeUtil.settingClass(authType)));
            setting.setValue(SLDElementNames.P_Name, settingName());
            CIMInstance association = new CIMInstance(WBEMClientUtil.getClassComplete(client,
                    DynamicTypeUtil.associationClassName(getDestinationType(), authType)));
            association.setReferenceValue(DynamicTypeUtil.REF_DESTINATION, root().getObjectPath());
            association.setReferenceValue(DynamicTypeUtil.REF_SETTING, setting.getObjectPath());
            cimData.addCIMInstance(setting);
            cimData.addCIMInstance(association);
        } catch (CIMException e) {
            throw new DestinationException(DestinationServiceImplMessage.ID0711_CIM_CLIENT_ERROR.create(e.getMessage()), e);
        } finally {
            wbemClientPool.returnWbemClientToPool(client);
        }
        return getAuthenticationFeatureSetting();
    }

    /** The authentication setting, or null for NONE. */
    public AuthenticationFeatureSetting getAuthenticationFeatureSetting() {
        CIMInstance setting = setting();
        switch (getAuthenticationType()) {
            case BASIC:
                return new Basic(setting);
            case BASIC_USERMAPPING:
                return new Usermapping(setting);
            case X509:
                return new X509(setting);
            case ASSERTION_TICKET:
                return new AssertionTicket(setting);
            case LOGON_TICKET:
                return new LogonTicket(setting);
            default:
                return null;
        }
    }

    /**
     * The subject to authenticate with: for basic authentication with the user and password as private
     * credential; for the other settings with the setting as public credential.
     */
    public Subject getSecuritySubject() throws DestinationException {
        Subject subject = new Subject();
        AuthenticationFeatureSetting setting = getAuthenticationFeatureSetting();
        if (setting instanceof AuthenticationBasic) {
            AuthenticationBasic basic = (AuthenticationBasic) setting;
            String password = basic.getPassword();
            subject.getPrivateCredentials().add(new PasswordCredential(basic.getUsername(),
                    password == null ? new char[0] : password.toCharArray()));
        } else if (setting != null) {
            subject.getPublicCredentials().add(setting);
        }
        return subject;
    }

    public List<String> getSimplePropertyNames() {
        return propertyNames(true);
    }

    public List<String> getArrayPropertyNames() {
        return propertyNames(false);
    }

    private List<String> propertyNames(boolean simple) {
        List<String> names = new ArrayList<>();
        for (DestinationPropertyGroupSpecImpl group : destinationType.getGroupList()) {
            for (DestinationPropertySpec property : group.getPropertyList()) {
                if (property instanceof DestinationPropertySpecSimpleImpl == simple) {
                    names.add(property.getName());
                }
            }
        }
        return names;
    }

    private DestinationPropertySpecImpl spec(String name, Class<? extends DestinationPropertySpecImpl> kind) {
        DestinationPropertySpecImpl spec = destinationType.getProperty(name);
        if (!kind.isInstance(spec)) {
            throw new IllegalArgumentException("Destination type " + getDestinationType() + " has no "
                    + (kind == DestinationPropertySpecSimpleImpl.class ? "simple" : "array") + " property " + name);
        }
        return spec;
    }

    public DestinationPropertySimple getSimpleProperty(String name) {
        return new SimpleProperty((DestinationPropertySpecSimpleImpl) spec(name, DestinationPropertySpecSimpleImpl.class));
    }

    public DestinationPropertyArray getArrayProperty(String name) {
        return new ArrayProperty((DestinationPropertySpecArrayImpl) spec(name, DestinationPropertySpecArrayImpl.class));
    }

    /** A property of the type with its value in the root instance. */
    private abstract class Property {
        final DestinationPropertySpecImpl spec;
        final ElementName cimName;

        Property(DestinationPropertySpecImpl spec) {
            this.spec = spec;
            this.cimName = new ElementName(DynamicTypeUtil.propertyNameToCimPropertyName(spec.getName()));
        }

        public String getName() {
            return spec.getName();
        }

        public String getDisplayName() {
            return spec.getDisplayName();
        }

        public String getDescription() {
            return spec.getDescription();
        }

        public DestinationPropertyType getType() {
            return spec.getType();
        }

        public boolean isEditable() {
            return spec.isEditable();
        }

        public boolean isRequired() {
            return spec.isRequired();
        }

        public boolean isVisible() {
            return spec.isVisible();
        }

        public boolean isEncrypted() {
            return spec.isEncrypted();
        }
    }

    private class SimpleProperty extends Property implements DestinationPropertySimple {
        SimpleProperty(DestinationPropertySpecSimpleImpl spec) {
            super(spec);
        }

        /** Sets the value, which must be of the property's type (see DynamicTypeUtil). */
        public void setValue(Object value) {
            root().setValue(cimName, DynamicTypeUtil.objectToCIMValue(getType(), value));
        }

        public Object getValue() {
            return DynamicTypeUtil.cimValueToObject(getType(), root().getValue(cimName));
        }

        public Object getDefaultValue() {
            return ((DestinationPropertySpecSimpleImpl) spec).getDefaultValue();
        }
    }

    private class ArrayProperty extends Property implements DestinationPropertyArray {
        ArrayProperty(DestinationPropertySpecArrayImpl spec) {
            super(spec);
        }

        public void setValues(Object[] values) {
            root().setValues(cimName, values == null ? null : DynamicTypeUtil.objectArrayToCimValueArray(getType(), values));
        }

        public Object[] getValues() {
            return DynamicTypeUtil.cimValueArrayToObjectArray(getType(), root().getValues(cimName));
        }

        public Object[] getDefaultValues() {
            return ((DestinationPropertySpecArrayImpl) spec).getDefaultValues();
        }
    }

    /** An authentication setting, over its instance. */
    private abstract static class Setting implements AuthenticationFeatureSetting {
        final CIMInstance instance;

        Setting(CIMInstance instance) {
            this.instance = instance;
        }

        String get(ElementName name) {
            return instance.getValue(name);
        }

        void set(ElementName name, String value, boolean valid, IDMessage.Msg0 rule) throws DestinationException {
            if (!valid) {
                throw new DestinationException(rule.create(), null);
            }
            instance.setValue(name, value);
        }

        static boolean given(String value) {
            return value != null && !value.isEmpty();
        }
    }

    private static class Basic extends Setting implements AuthenticationBasic {
        Basic(CIMInstance instance) {
            super(instance);
        }

        public String getPassword() {
            return get(CIMStorageCIMOM.Password);
        }

        public void setPassword(String password) {
            instance.setValue(CIMStorageCIMOM.Password, password);
        }

        public String getUsername() {
            return get(CIMStorageCIMOM.Username);
        }

        public void setUsername(String username) throws DestinationException {
            set(CIMStorageCIMOM.Username, username, given(username), DestinationTypeCreationMessage.ID0015_BASIC_USERNAME_ERROR);
        }
    }

    private static class Usermapping extends Setting implements AuthenticationBasicUsermapping {
        Usermapping(CIMInstance instance) {
            super(instance);
        }

        public String getCreationClassName() {
            return get(CIMStorageCIMOM.ReferenceSystemCreationClassname);
        }

        public void setCreationClassName(String name) throws DestinationException {
            set(CIMStorageCIMOM.ReferenceSystemCreationClassname, name, given(name), DestinationTypeCreationMessage.ID0016_USERMAPPING_PROPERTY_ERROR);
        }

        public String getName() {
            return get(CIMStorageCIMOM.ReferenceSystemName);
        }

        public void setName(String name) throws DestinationException {
            set(CIMStorageCIMOM.ReferenceSystemName, name, given(name), DestinationTypeCreationMessage.ID0016_USERMAPPING_PROPERTY_ERROR);
        }
    }

    private static class X509 extends Setting implements AuthenticationX509 {
        X509(CIMInstance instance) {
            super(instance);
        }

        public String getClientCertificateAlias() {
            return get(CIMStorageCIMOM.ClientCertificateID);
        }

        public void setClientCertificateAlias(String alias) throws DestinationException {
            set(CIMStorageCIMOM.ClientCertificateID, alias, given(alias), DestinationTypeCreationMessage.ID0005_X509_PROPERTY_ERROR);
        }

        public String getClientCertificateKeystoreView() {
            return get(CIMStorageCIMOM.ClientKeystoreView);
        }

        public void setClientCertificateKeystoreView(String keystoreView) throws DestinationException {
            set(CIMStorageCIMOM.ClientKeystoreView, keystoreView, given(keystoreView), DestinationTypeCreationMessage.ID0005_X509_PROPERTY_ERROR);
        }
    }

    private static class AssertionTicket extends Setting implements AuthenticationAssertionTicket {
        AssertionTicket(CIMInstance instance) {
            super(instance);
        }

        public String getClient() {
            return get(CIMStorageCIMOM.SAPClientNumber);
        }

        /** The client: three digits. */
        public void setClient(String client) throws DestinationException {
            set(CIMStorageCIMOM.SAPClientNumber, client, client != null && client.matches("\\d{3}"),
                    DestinationTypeCreationMessage.ID0002_ASSERTION_TICKET_CLIENT_ERROR);
        }

        public String getSid() {
            return get(CIMStorageCIMOM.SAPSystemID);
        }

        /** The system id: three characters. */
        public void setSid(String sid) throws DestinationException {
            set(CIMStorageCIMOM.SAPSystemID, sid, sid != null && sid.length() == 3, DestinationTypeCreationMessage.ID0024_ASSERTION_TICKET_SID_ERROR);
        }
    }

    private static class LogonTicket extends Setting implements AuthenticationLogonTicket {
        LogonTicket(CIMInstance instance) {
            super(instance);
        }
    }
}
