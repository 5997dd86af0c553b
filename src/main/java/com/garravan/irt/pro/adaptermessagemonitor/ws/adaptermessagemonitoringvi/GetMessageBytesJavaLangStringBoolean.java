package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Reads the bytes of the current version of a message
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"messageKey", "archive"})
@XmlRootElement(name = "getMessageBytesJavaLangStringBoolean")
public class GetMessageBytesJavaLangStringBoolean {

    @XmlElement(required = true, nillable = true)
    protected String messageKey;
    protected boolean archive;
}
