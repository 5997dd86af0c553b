/*
 * Wraps a JMX CompositeData as a typed outbound partner record. Getters read items by name through
 * getDataForRead. Setters go through getDataForUpdate, which on first use replaces a read-only
 * source with a ChangeableCompositeData built from it, so later reads see the updates. All
 * CompositeData methods forward to whatever rData holds at call time, so equals and hashCode
 * follow the wrapped data rather than this wrapper.
 */
package com.sap.security.api.saml.service.jmx.impl;

import com.sap.jmx.modelhelper.ChangeableCompositeData;
import com.sap.jmx.modelhelper.OpenTypeFactory;
import com.sap.security.api.saml.service.jmx.ISAMLPartnerOutbound;

import java.util.Collection;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

/**
 * Implements>> SAMLPartnerOutbound
 */
public class ISAMLPartnerOutboundImpl implements ISAMLPartnerOutbound {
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
    public ISAMLPartnerOutboundImpl(CompositeData data) {
        this.rData = data;
        if (data instanceof ChangeableCompositeData) {
            this.cData = (ChangeableCompositeData)this.rData;
        }
    }

    /**
     * Starts from an empty changeable record typed by OpenTypeFactory from the
     * ISAMLPartnerOutbound interface.
     */
    public ISAMLPartnerOutboundImpl() throws OpenDataException {
        this.cData = new ChangeableCompositeData(OpenTypeFactory.getCompositeType(ISAMLPartnerOutbound.class));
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

    
    // Implements>> SAMLPartnerOutbound ...
    public String getKey() {
        return (String)getDataForRead().get("Key");
    }
    public void setKey(String value) {
        getDataForUpdate().set("Key", value);
    }

    public int getValidityAfterIssue() {
        // The int getters unbox: a null "ValidityAfterIssue" item throws NullPointerException, and
        // a non-Integer value throws ClassCastException.
        Integer result = (Integer)getDataForRead().get("ValidityAfterIssue");
        return result.intValue();
    }
    public void setValidityAfterIssue(int value) {
        // Stored boxed as an Integer so the item matches the cast in the getter.
        getDataForUpdate().set("ValidityAfterIssue", new Integer(value));
    }

    public String getParameterNameArtifact() {
        return (String)getDataForRead().get("ParameterNameArtifact");
    }
    public void setParameterNameArtifact(String value) {
        getDataForUpdate().set("ParameterNameArtifact", value);
    }

    public String getSourceID() {
        return (String)getDataForRead().get("SourceID");
    }
    public void setSourceID(String value) {
        getDataForUpdate().set("SourceID", value);
    }

    public String getAssertionVersion() {
        return (String)getDataForRead().get("AssertionVersion");
    }
    public void setAssertionVersion(String value) {
        getDataForUpdate().set("AssertionVersion", value);
    }

    public String getArtifactReceiverURL() {
        return (String)getDataForRead().get("ArtifactReceiverURL");
    }
    public void setArtifactReceiverURL(String value) {
        getDataForUpdate().set("ArtifactReceiverURL", value);
    }

    public int getValidityBeforeIssue() {
        // Same unboxing rule as ValidityAfterIssue: the item must hold a non-null Integer.
        Integer result = (Integer)getDataForRead().get("ValidityBeforeIssue");
        return result.intValue();
    }
    public void setValidityBeforeIssue(int value) {
        getDataForUpdate().set("ValidityBeforeIssue", new Integer(value));
    }

    public String getResponderUser() {
        return (String)getDataForRead().get("ResponderUser");
    }
    public void setResponderUser(String value) {
        getDataForUpdate().set("ResponderUser", value);
    }

    public String getIssuerName() {
        return (String)getDataForRead().get("IssuerName");
    }
    public void setIssuerName(String value) {
        getDataForUpdate().set("IssuerName", value);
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
    
    /**
     * equals and hashCode both forward to the same wrapped data, so they stay consistent with each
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
