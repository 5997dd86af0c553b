package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BooleanAttribute complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="BooleanAttribute"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{urn:com.sap.aii.mdt.api.data}AttributeValue"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanAttribute", propOrder = {
    "value"
})
public class BooleanAttribute
    extends AttributeValue {

    // The JAXBElement wrapper keeps three states apart. A null field means the value element is
    // absent, a wrapper whose isNil() is true means the element was sent as nil, and otherwise the
    // wrapper holds the Boolean. As an element reference, it needs a matching XmlElementDecl for
    // value in this namespace.
    @XmlElementRef(name = "value", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<Boolean> value;

    /**
     * Gets the value of the value property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     *
     */
    public JAXBElement<Boolean> getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     *
     */
    public void setValue(JAXBElement<Boolean> value) {
        this.value = value;
    }

}
