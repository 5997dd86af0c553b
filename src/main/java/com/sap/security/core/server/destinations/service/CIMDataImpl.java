package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.io.CIMOMCryptoHandler;
import com.sap.security.core.server.destinations.io.WbemClientPool;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The CIM data of a destination: the instance of its class and the instances that belong to it (feature settings
 * and the associations to them). As properties (the UI's form) each instance is one CIM-XML value, the root
 * instance under CIMInstance.0 and the others under CIMInstance.1, CIMInstance.2, ...
 */
public class CIMDataImpl implements CIMData, Cloneable {

    static final String INSTANCE_PROPERTY = "CIMInstance.";

    private CIMClass cimClass;

    private CIMInstance rootInstance;

    private CIMElementList<CIMInstance> childInstances = new CIMElementList<>();

    /** A new destination of the class, with the class's default values. */
    public CIMDataImpl(WbemClientPool wbemClientPool, ElementName cimClassName) throws DestinationException, CIMException {
        this.cimClass = completeClass(wbemClientPool, cimClassName);
        this.rootInstance = new CIMInstance(cimClass);
    }

    public CIMDataImpl(CIMClass cimClass, CIMInstance rootInstance, WbemClientPool wbemClientPool) {
        this.cimClass = cimClass;
        this.rootInstance = rootInstance;
    }

    /**
     * The CIM data in the form of {@link #toXMLProperties()}.
     *
     * @param withChildren whether the instances beside the root instance are read too
     */
    public CIMDataImpl(boolean withChildren, Properties xmlProperties, WbemClientPool wbemClientPool)
            throws CIMException, DestinationException {
        String root = xmlProperties.getProperty(INSTANCE_PROPERTY + 0);
        if (root == null) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "The properties hold no " + INSTANCE_PROPERTY + 0);
        }
        this.rootInstance = instance(root);
        this.cimClass = completeClass(wbemClientPool, rootInstance.getElementName());
        for (int i = 1; withChildren && xmlProperties.getProperty(INSTANCE_PROPERTY + i) != null; i++) {
            childInstances.add(instance(xmlProperties.getProperty(INSTANCE_PROPERTY + i)));
        }
    }

    private static CIMInstance instance(String xml) throws CIMException {
        Object instance = new CIMXmlParser().parse(xml);
        if (!(instance instanceof CIMInstance)) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Not a CIM instance: " + xml);
        }
        return (CIMInstance) instance;
    }

    private static CIMClass completeClass(WbemClientPool wbemClientPool, ElementName name) throws DestinationException, CIMException {
        WBEMClient client = wbemClientPool.getWbemClientFromPool();
        try {
            return WBEMClientUtil.getClassComplete(client, name);
        } finally {
            wbemClientPool.returnWbemClientToPool(client);
        }
    }

    public CIMInstance getCIMRootInstance() {
        return rootInstance;
    }

    public void addCIMInstance(CIMInstance cimInstance) {
        childInstances.add(cimInstance);
    }

    /** The instances beside the root instance (the list itself, not a copy). */
    public CIMElementList<CIMInstance> getChildCIMInstances() {
        return childInstances;
    }

    public CIMClass getCIMClass() {
        return cimClass;
    }

    public Properties toXMLProperties() throws CIMException {
        Properties properties = new Properties();
        CIMXmlWriter writer = new CIMXmlWriter(false);
        List<CIMInstance> instances = instances();
        for (int i = 0; i < instances.size(); i++) {
            properties.setProperty(INSTANCE_PROPERTY + i, writer.toString(instances.get(i)));
        }
        return properties;
    }

    private List<CIMInstance> instances() {
        List<CIMInstance> instances = new ArrayList<>();
        instances.add(rootInstance);
        instances.addAll(childInstances);
        return instances;
    }

    /** Encrypts the values of the string properties qualified SAP_Encrypted. */
    public void encryptSecureStringProperties(CIMOMCryptoHandler cryptoHandler) throws IOException {
        for (CIMProperty property : secureProperties()) {
            property.setValue(cryptoHandler.encrypt(property.getValue()));
        }
    }

    public void decryptSecureStringProperties(CIMOMCryptoHandler cryptoHandler) throws IOException {
        for (CIMProperty property : secureProperties()) {
            property.setValue(cryptoHandler.decrypt(property.getValue()));
        }
    }

    private List<CIMProperty> secureProperties() {
        List<CIMProperty> secure = new ArrayList<>();
        for (CIMInstance instance : instances()) {
            for (CIMBaseProperty property : instance.getBaseProperties()) {
                if (property instanceof CIMProperty && ((CIMProperty) property).getValue() != null
                        && property.isQualifierTrue(SLDElementNames.Q_SAP_Encrypted)) {
                    secure.add((CIMProperty) property);
                }
            }
        }
        return secure;
    }

    /** A deep copy. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CIMDataImpl copy = (CIMDataImpl) super.clone();
        copy.cimClass = (CIMClass) cimClass.clone();
        copy.rootInstance = (CIMInstance) rootInstance.clone();
        copy.childInstances = new CIMElementList<>();
        childInstances.forEach(child -> copy.childInstances.add((CIMInstance) child.clone()));
        return copy;
    }
}
