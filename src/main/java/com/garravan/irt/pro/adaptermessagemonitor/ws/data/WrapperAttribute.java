package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute value that wraps others
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WrapperAttribute")
public class WrapperAttribute extends AttributeValue {
}
