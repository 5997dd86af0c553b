/*
 * Wraps a JMX CompositeData as a typed destination record with a key and a description. Getters
 * read items by name through getDataForRead. Setters go through getDataForUpdate, which on first
 * use replaces a read-only source with a ChangeableCompositeData built from it, so later reads see
 * the updates. Every CompositeData method forwards to whatever rData holds at call time.
 */
package com.sap.security.api.saml.service.jmx.impl;

import com.sap.jmx.modelhelper.ChangeableCompositeData;
import com.sap.jmx.modelhelper.OpenTypeFactory;
import com.sap.security.api.saml.service.jmx.ISAMLDestinationInfo;

import java.util.Collection;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

/**
 * Implements>> SAMLDestinationInfo
 */
public class ISAMLDestinationInfoImpl implements ISAMLDestinationInfo {
    /**
     * Null while the wrapped data is read-only; once set it is the same object as rData and stays
     * set.
     */
    private ChangeableCompositeData cData;
    private CompositeData           rData;


    /**
     * Keeps the given data; if it is already a ChangeableCompositeData, setters write into that
     * object directly.
     */
    public ISAMLDestinationInfoImpl(CompositeData data) {
        this.rData = data;
        if (data instanceof ChangeableCompositeData) {
            this.cData = (ChangeableCompositeData)this.rData;
        }
    }

    /**
     * Starts from an empty changeable record typed by OpenTypeFactory from the
     * ISAMLDestinationInfo interface.
     */
    public ISAMLDestinationInfoImpl() throws OpenDataException {
        this.cData = new ChangeableCompositeData(OpenTypeFactory.getCompositeType(ISAMLDestinationInfo.class));
        this.rData = this.cData;
    }
    
    private synchronized CompositeData getDataForRead() {
        return this.rData;
    }
    /**
     * Synchronized, as is getDataForRead, so no reader sees rData and cData halfway through the
     * one-time swap.
     */
    private synchronized ChangeableCompositeData getDataForUpdate() {
        if (this.cData == null) {
            this.cData = new ChangeableCompositeData(this.rData);
            this.rData = this.cData;
        }
        return this.cData;
    }

    
    // Implements>> SAMLDestinationInfo ...
    public String getKey() {
        return (String)getDataForRead().get("Key");
    }
    public void setKey(String value) {
        getDataForUpdate().set("Key", value);
    }

    public String getDescription() {
        return (String)getDataForRead().get("Description");
    }
    public void setDescription(String value) {
        getDataForUpdate().set("Description", value);
    }

 
    public boolean containsKey(String key) {
        return this.getDataForRead().containsKey(key);
    }
    
    public boolean containsValue(Object value) {
        return this.getDataForRead().containsValue(value);
    }
    
    /**
     * equals and hashCode both forward to the wrapped data, so they stay consistent with each
     * other.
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
