package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.lang.ArrayOfString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>anonymous complexType Java class</p>.
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="messageKeys" type="{urn:java/lang}ArrayOfString" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messageKeys"
})
@XmlRootElement(name = "resendMessages")
public class ResendMessages {

    // Because the element is required, it is always written. Because it is nillable, a null
    // messageKeys is sent as an element marked xsi:nil instead of being left out. With FIELD
    // access, JAXB reads this field directly and does not go through the accessors.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfString messageKeys;

    /**
     * Gets the value of the messageKeys property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfString }
     *
     */
    public ArrayOfString getMessageKeys() {
        return messageKeys;
    }

    /**
     * Sets the value of the messageKeys property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfString }
     *
     */
    public void setMessageKeys(ArrayOfString value) {
        // Stores the given reference without copying it, so later changes to that ArrayOfString
        // show up here.
        this.messageKeys = value;
    }

}
