package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFilter;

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
 * Lists the messages a filter selects, at most maxMessages
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"filter", "maxMessages"})
@XmlRootElement(name = "getMessageList")
public class GetMessageList {

    @XmlElement(required = true, nillable = true)
    protected AdapterFilter filter;
    @XmlElementRef(name = "maxMessages", namespace = "urn:AdapterMessageMonitoringVi", type = JAXBElement.class, required = false)
    protected JAXBElement<Integer> maxMessages;
}
