package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AttributeValue complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="AttributeValue"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeValue")
@XmlSeeAlso({
    // XmlSeeAlso registers these subclasses with any context built from AttributeValue, so an
    // xsi:type on the wire unmarshals to the right subclass. A subclass left off this list is
    // unknown to such a context unless it is registered some other way.
    MessageInterface.class,
    BooleanAttribute.class,
    MessageParty.class,
    WrapperAttribute.class,
    DurationAttribute.class
})
public class AttributeValue {


}
