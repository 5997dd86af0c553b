package com.garravan.irt.pro.adaptermessagemonitor.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * An integration flow deployed on the adapter engine
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegrationFlow")
public class IntegrationFlow {

    protected String name;
}
