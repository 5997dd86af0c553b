package com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace;

import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfAdapterFrameworkData;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * The messages a search found; warning is set when there were more than the search was allowed to return
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageSearchReturnValue", propOrder = {"list", "warning"})
public class MessageSearchReturnValue {

    @XmlElementRef(name = "list", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfAdapterFrameworkData> list;
    protected boolean warning;
}
