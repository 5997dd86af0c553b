package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Response" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "",
    propOrder = {"response"})
@XmlRootElement(name = "getPredecessorMessageIdResponse")
public class GetPredecessorMessageIdResponse {

    // A null string is written as a nil element, while an empty string is written as an empty
    // element. The two cases stay distinct on the wire.
    @XmlElement(name = "Response", required = true, nillable = true)
    protected String response;

    /**
     * Gets the value of the response property.
     *
     * @return possible object is {@link String }
     */
    public String getResponse() {
        // Null means the element was nil or did not bind. An empty string means the element was
        // present with no text.
        return response;
    }

    /**
     * Sets the value of the response property.
     *
     * @param value allowed object is {@link String }
     */
    public void setResponse(String value) {
        this.response = value;
    }
}
