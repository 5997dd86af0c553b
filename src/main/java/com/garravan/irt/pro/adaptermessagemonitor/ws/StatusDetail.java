package com.garravan.irt.pro.adaptermessagemonitor.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * A status detail (error code) of messages and its description
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusDetail", propOrder = {"errorCode", "description"})
public class StatusDetail {

    protected String errorCode;
    protected String description;
}
