package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfAuditLogEntryData complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ArrayOfAuditLogEntryData"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="AuditLogEntryData" type="{urn:com.sap.aii.mdt.api.data}AuditLogEntryData" maxOccurs="unbounded" minOccurs="0" nillable="true"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAuditLogEntryData", propOrder = {
    "auditLogEntryData"
})
public class ArrayOfAuditLogEntryData {

    // Because the element is nillable, null entries are allowed in the list, and each is written
    // as an xsi:nil element. A null or empty list writes no AuditLogEntryData elements at all.
    @XmlElement(name = "AuditLogEntryData", nillable = true)
    protected List<AuditLogEntryData> auditLogEntryData;

    /**
     * Gets the value of the auditLogEntryData property.
     * <p>
     * <p>
     * The returned list is live: changes made to it are reflected in this object,
     * so there is no <CODE>set</CODE> method for the auditLogEntryData property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAuditLogEntryData().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AuditLogEntryData }
     *
     */
    public List<AuditLogEntryData> getAuditLogEntryData() {
        // The list is created on first access, so callers never get null. Repeated calls return
        // the same live list, and that list is what gets marshalled.
        if (auditLogEntryData == null) {
            auditLogEntryData = new ArrayList<AuditLogEntryData>();
        }
        return this.auditLogEntryData;
    }

}
