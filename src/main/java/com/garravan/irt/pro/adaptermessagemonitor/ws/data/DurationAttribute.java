package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DurationAttribute complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="DurationAttribute"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{urn:com.sap.aii.mdt.api.data}AttributeValue"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="duration" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DurationAttribute", propOrder = {
    "duration"
})
public class DurationAttribute
    extends AttributeValue {

    // The JAXBElement wrapper keeps three states apart. A null field means the duration element is
    // absent, a wrapper whose isNil() is true means the element was sent as nil, and otherwise the
    // wrapper holds the Long. As an element reference, it needs a matching XmlElementDecl for
    // duration in this namespace.
    @XmlElementRef(name = "duration", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<Long> duration;

    /**
     * Gets the value of the duration property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link Long }{@code >}
     *
     */
    public JAXBElement<Long> getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link Long }{@code >}
     *
     */
    public void setDuration(JAXBElement<Long> value) {
        this.duration = value;
    }

}
