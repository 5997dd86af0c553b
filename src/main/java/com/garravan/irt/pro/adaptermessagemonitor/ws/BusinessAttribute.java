package com.garravan.irt.pro.adaptermessagemonitor.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * A user-defined search attribute of a message: name and value
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessAttribute", propOrder = {"name", "value"})
public class BusinessAttribute {

    protected String name;
    protected String value;
}
