/*
 * Wraps a JMX CompositeData as a typed inbound partner record. Getters read items by name through
 * getDataForRead. Setters go through getDataForUpdate, which on first use replaces a read-only
 * source with a ChangeableCompositeData built from it, so later reads see the updates. All
 * CompositeData methods forward to whatever rData holds at call time, so equals and hashCode
 * follow the wrapped data rather than this wrapper.
 */
package com.sap.security.api.saml.service.jmx.impl;

import com.sap.jmx.modelhelper.ChangeableCompositeData;
import com.sap.jmx.modelhelper.OpenTypeFactory;
import com.sap.security.api.saml.service.jmx.ISAMLPartnerInbound;

import java.util.Collection;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

/**
 * Implements>> SAMLPartnerInbound
 */
public class ISAMLPartnerInboundImpl implements ISAMLPartnerInbound {
    /**
     * Null while the wrapped data is read-only; once set it is the same object as rData and stays
     * set.
     */
    private ChangeableCompositeData cData;
    private CompositeData           rData;


    /**
     * Keeps the given data; if it is already a ChangeableCompositeData, setters write into that
     * object directly, so the caller's instance sees them.
     */
    public ISAMLPartnerInboundImpl(CompositeData data) {
        this.rData = data;
        if (data instanceof ChangeableCompositeData) {
            this.cData = (ChangeableCompositeData)this.rData;
        }
    }

    /**
     * Starts from an empty changeable record typed by OpenTypeFactory from the ISAMLPartnerInbound
     * interface.
     */
    public ISAMLPartnerInboundImpl() throws OpenDataException {
        this.cData = new ChangeableCompositeData(OpenTypeFactory.getCompositeType(ISAMLPartnerInbound.class));
        this.rData = this.cData;
    }
    
    private synchronized CompositeData getDataForRead() {
        return this.rData;
    }
    /**
     * Synchronized, as is getDataForRead, so no reader sees rData and cData halfway through the
     * one-time swap; after it, cData never returns to null.
     */
    private synchronized ChangeableCompositeData getDataForUpdate() {
        if (this.cData == null) {
            this.cData = new ChangeableCompositeData(this.rData);
            this.rData = this.cData;
        }
        return this.cData;
    }

    
    // Implements>> SAMLPartnerInbound ...
    public String getKey() {
        return (String)getDataForRead().get("Key");
    }
    public void setKey(String value) {
        getDataForUpdate().set("Key", value);
    }

    public boolean getActive() {
        // Unboxing throws NullPointerException if "Active" holds null, and the cast throws
        // ClassCastException if it holds anything but a Boolean.
        Boolean result = (Boolean)getDataForRead().get("Active");
        return result.booleanValue();
    }
    public void setActive(boolean value) {
        // Stored boxed as a Boolean so the item matches the cast in getActive.
        getDataForUpdate().set("Active", new Boolean(value));
    }

    public String getSourceID() {
        return (String)getDataForRead().get("SourceID");
    }
    public void setSourceID(String value) {
        getDataForUpdate().set("SourceID", value);
    }

    public String getRequestVersion() {
        return (String)getDataForRead().get("RequestVersion");
    }
    public void setRequestVersion(String value) {
        getDataForUpdate().set("RequestVersion", value);
    }

    public String getDestinationName() {
        return (String)getDataForRead().get("DestinationName");
    }
    public void setDestinationName(String value) {
        getDataForUpdate().set("DestinationName", value);
    }

    public String getParameterNameTarget() {
        return (String)getDataForRead().get("ParameterNameTarget");
    }
    public void setParameterNameTarget(String value) {
        getDataForUpdate().set("ParameterNameTarget", value);
    }

 
    public boolean containsKey(String key) {
        return this.getDataForRead().containsKey(key);
    }
    
    public boolean containsValue(Object value) {
        return this.getDataForRead().containsValue(value);
    }
    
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
