package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.Locale;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Reads the audit log of a message
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"messageKey", "archive", "maxResults", "locale"})
@XmlRootElement(name = "getLogEntries")
public class GetLogEntries {

    @XmlElement(required = true, nillable = true)
    protected String messageKey;
    protected boolean archive;
    protected int maxResults;
    @XmlElementRef(name = "locale", namespace = "urn:AdapterMessageMonitoringVi", type = JAXBElement.class, required = false)
    protected JAXBElement<Locale> locale;
}
