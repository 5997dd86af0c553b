/*
 * Exposes a SAML configuration stored as JMX open-type composite data through typed getters and
 * setters. Settings come back as a nested wrapper, and inbound and outbound partners come back as
 * arrays or lists of wrappers. Reads go through getDataForRead. Writes go through
 * getDataForUpdate, which on the first write replaces read-only data with a
 * ChangeableCompositeData, so later reads see the written values. The CompositeData methods at the
 * end pass straight to whichever data object is current.
 */
package com.sap.security.api.saml.service.jmx.impl;

import com.sap.jmx.modelhelper.ChangeableCompositeData;
import com.sap.jmx.modelhelper.OpenTypeFactory;
import com.sap.security.api.saml.service.jmx.ISAMLConfiguration;
import com.sap.security.api.saml.service.jmx.ISAMLPartnerInbound;
import com.sap.security.api.saml.service.jmx.ISAMLPartnerOutbound;
import com.sap.security.api.saml.service.jmx.ISAMLSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

/**
 * Implements>> SAMLConfiguration
 */
public class ISAMLConfigurationImpl implements com.sap.security.api.saml.service.jmx.ISAMLConfiguration {
    /**
     * Set only when the held data is changeable; while it is null, every setter must first go
     * through getDataForUpdate.
     */
    private ChangeableCompositeData cData;
    /**
     * The data that all reads use; once cData exists, this field refers to the same object.
     */
    private CompositeData           rData;


    /**
     * Wraps the given data as it is: a ChangeableCompositeData is used for writes directly, and
     * any other CompositeData is only promoted on the first set.
     */
    public ISAMLConfigurationImpl(CompositeData data) {
        this.rData = data;
        if (data instanceof ChangeableCompositeData) {
            this.cData = (ChangeableCompositeData)this.rData;
        }
    }

    /**
     * Starts with an empty changeable record whose composite type comes from the
     * ISAMLConfiguration interface.
     */
    public ISAMLConfigurationImpl() throws OpenDataException {
        this.cData = new ChangeableCompositeData(OpenTypeFactory.getCompositeType(ISAMLConfiguration.class));
        this.rData = this.cData;
    }
    
    private synchronized CompositeData getDataForRead() {
        return this.rData;
    }
    /**
     * Synchronized together with getDataForRead, so concurrent first writes create a single
     * changeable instance and readers never see rData and cData disagree.
     */
    private synchronized ChangeableCompositeData getDataForUpdate() {
        if (this.cData == null) {
            this.cData = new ChangeableCompositeData(this.rData);
            this.rData = this.cData;
        }
        return this.cData;
    }

    
    // Implements>> SAMLConfiguration ...
    public ISAMLSettings getSettings() {
        // The nested "Settings" item must be a CompositeData; it is wrapped in a new
        // ISAMLSettingsImpl on each call.
        return new ISAMLSettingsImpl ((CompositeData)getDataForRead().get("Settings"));
    }
    public void setSettings(ISAMLSettings value) {
        getDataForUpdate().set("Settings", value);
    }

    /**
     * Builds a fresh list with one ISAMLPartnerInboundImpl per stored element, so adding to or
     * removing from the list leaves the stored data unchanged.
     */
    public List _getPartnersInbound() {
        CompositeData[] cDataArray =
          (CompositeData[])getDataForRead().get("PartnersInbound");
        List resultList = new ArrayList(cDataArray.length);
            for (int i = 0; i < cDataArray.length; i++) {
              resultList.add(new ISAMLPartnerInboundImpl(cDataArray[i]));
            }
        return resultList;
    }
    public void _setPartnersInbound(List value) {
        // The target array is sized to the list, so toArray fills it in place; any element that is
        // not an ISAMLPartnerInboundImpl raises ArrayStoreException.
        ISAMLPartnerInbound[] array =
          (ISAMLPartnerInbound[]) value.toArray( new ISAMLPartnerInboundImpl[value.size()]);
        getDataForUpdate().set("PartnersInbound", array);
    }

    public ISAMLPartnerInbound[] getPartnersInbound() {
        CompositeData[] cDataArray =
          (CompositeData[])getDataForRead().get("PartnersInbound");
        // Each call returns a new array of new wrappers, so an empty stored array yields a
        // zero-length result.
        ISAMLPartnerInbound[] result = new ISAMLPartnerInboundImpl[cDataArray.length];
        for (int i = 0; i < cDataArray.length; i++) {
            result[i] = new ISAMLPartnerInboundImpl(cDataArray[i]);
        }
        return result;
    }
    public void setPartnersInbound(ISAMLPartnerInbound[] value) {
        getDataForUpdate().set("PartnersInbound", value);
    }

    /**
     * Same scheme as _getPartnersInbound, applied to the "PartnersOutbound" item.
     */
    public List _getPartnersOutbound() {
        CompositeData[] cDataArray =
          (CompositeData[])getDataForRead().get("PartnersOutbound");
        List resultList = new ArrayList(cDataArray.length);
            for (int i = 0; i < cDataArray.length; i++) {
              resultList.add(new ISAMLPartnerOutboundImpl(cDataArray[i]));
            }
        return resultList;
    }
    public void _setPartnersOutbound(List value) {
        // Elements must be ISAMLPartnerOutboundImpl instances, because a narrower array type is
        // passed to toArray.
        ISAMLPartnerOutbound[] array =
          (ISAMLPartnerOutbound[]) value.toArray( new ISAMLPartnerOutboundImpl[value.size()]);
        getDataForUpdate().set("PartnersOutbound", array);
    }

    public ISAMLPartnerOutbound[] getPartnersOutbound() {
        CompositeData[] cDataArray =
          (CompositeData[])getDataForRead().get("PartnersOutbound");
        ISAMLPartnerOutbound[] result = new ISAMLPartnerOutboundImpl[cDataArray.length];
        for (int i = 0; i < cDataArray.length; i++) {
            result[i] = new ISAMLPartnerOutboundImpl(cDataArray[i]);
        }
        return result;
    }
    public void setPartnersOutbound(ISAMLPartnerOutbound[] value) {
        getDataForUpdate().set("PartnersOutbound", value);
    }

 
    public boolean containsKey(String key) {
        return this.getDataForRead().containsKey(key);
    }
    
    public boolean containsValue(Object value) {
        return this.getDataForRead().containsValue(value);
    }
    
    /**
     * Compares obj with the wrapped composite data rather than with this wrapper, so two wrappers
     * match only if that data's equals accepts a wrapper.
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
