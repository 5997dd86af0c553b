/*
 * Exposes a SAML message held as JMX open-type composite data, with typed accessors for the
 * formatted text, resource bundle name, pattern key, path, field and arguments. Reads use the
 * current data through getDataForRead. Setters go through getDataForUpdate, which on the first
 * write switches to a ChangeableCompositeData that later reads also use. The remaining
 * CompositeData methods forward to that current data.
 */
package com.sap.security.api.saml.service.jmx.impl;

import com.sap.jmx.modelhelper.ChangeableCompositeData;
import com.sap.jmx.modelhelper.OpenTypeFactory;
import com.sap.security.api.saml.service.jmx.ISAMLMessage;

import java.util.Collection;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

/**
 * Implements>> SAMLMessage
 */
public class ISAMLMessageImpl implements ISAMLMessage {
    /**
     * Non-null only once the data is writable; it is then the same object as rData.
     */
    private ChangeableCompositeData cData;
    private CompositeData           rData;


    /**
     * Keeps the given data for reads, and reuses it for writes only if it is already a
     * ChangeableCompositeData.
     */
    public ISAMLMessageImpl(CompositeData data) {
        this.rData = data;
        if (data instanceof ChangeableCompositeData) {
            this.cData = (ChangeableCompositeData)this.rData;
        }
    }

    /**
     * Creates an empty writable record typed from the ISAMLMessage interface, so setters can be
     * called immediately.
     */
    public ISAMLMessageImpl() throws OpenDataException {
        this.cData = new ChangeableCompositeData(OpenTypeFactory.getCompositeType(ISAMLMessage.class));
        this.rData = this.cData;
    }
    
    private synchronized CompositeData getDataForRead() {
        return this.rData;
    }
    /**
     * On the first write, wraps the read-only data in a ChangeableCompositeData and points rData
     * at it; synchronization ensures racing writers share one instance.
     */
    private synchronized ChangeableCompositeData getDataForUpdate() {
        if (this.cData == null) {
            this.cData = new ChangeableCompositeData(this.rData);
            this.rData = this.cData;
        }
        return this.cData;
    }

    
    // Implements>> SAMLMessage ...
    public String getNonLocalizedFormattedMessage() {
        return (String)getDataForRead().get("NonLocalizedFormattedMessage");
    }
    public void setNonLocalizedFormattedMessage(String value) {
        getDataForUpdate().set("NonLocalizedFormattedMessage", value);
    }

    public String getResourceBundleName() {
        return (String)getDataForRead().get("ResourceBundleName");
    }
    public void setResourceBundleName(String value) {
        getDataForUpdate().set("ResourceBundleName", value);
    }

    public String getPatternKey() {
        return (String)getDataForRead().get("PatternKey");
    }
    public void setPatternKey(String value) {
        getDataForUpdate().set("PatternKey", value);
    }

    public String getPath() {
        return (String)getDataForRead().get("Path");
    }
    public void setPath(String value) {
        getDataForUpdate().set("Path", value);
    }

    public String getField() {
        return (String)getDataForRead().get("Field");
    }
    public void setField(String value) {
        getDataForUpdate().set("Field", value);
    }

    /**
     * The stored item must be a String array; the cast returns the stored array object, not a copy
     * made here.
     */
    public String[] getArguments() {
        return (String[])getDataForRead().get("Arguments");
    }
    public void setArguments(String[] value) {
        getDataForUpdate().set("Arguments", value);
    }

 
    public boolean containsKey(String key) {
        return this.getDataForRead().containsKey(key);
    }
    
    public boolean containsValue(Object value) {
        return this.getDataForRead().containsValue(value);
    }
    
    /**
     * Equality and hashCode are those of the wrapped data, so the wrapper compares as its
     * underlying composite data would.
     */
    public boolean equals(Object obj) {
        return this.getDataForRead().equals(obj);
    }
    
    public Object get(String key) {
        return this.getDataForRead().get(key);
    }
    
    public Object[] getAll(String[] keys) {
        return this.getDataForRead().getAll(keys);
    }
    
    public CompositeType getCompositeType() {
        return this.getDataForRead().getCompositeType();
    }
    
    public int hashCode() {
        return this.getDataForRead().hashCode();
    }
    
    public String toString() {
        return this.getDataForRead().toString();
    }
    
    public Collection values() {
        return this.getDataForRead().values();
    }
    
}
