package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * Reads the id of the message that precedes a message
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"messageId", "direction"})
@XmlRootElement(name = "getPredecessorMessageId")
public class GetPredecessorMessageId {

    @XmlElement(required = true, nillable = true)
    protected String messageId;
    @XmlElement(required = true, nillable = true)
    protected String direction;
}
