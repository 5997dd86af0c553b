package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfMessageParty complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ArrayOfMessageParty"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="MessageParty" type="{urn:com.sap.aii.mdt.api.data}MessageParty" maxOccurs="unbounded" minOccurs="0" nillable="true"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfMessageParty", propOrder = {
    "messageParty"
})
public class ArrayOfMessageParty {

    // Because the element is nillable, null entries are allowed in the list, and each is written
    // as an xsi:nil element. A null or empty list writes no MessageParty elements at all.
    @XmlElement(name = "MessageParty", nillable = true)
    protected List<MessageParty> messageParty;

    /**
     * Gets the value of the messageParty property.
     * <p>
     * <p>
     * The returned list is live: changes made to it are reflected in this object,
     * so there is no <CODE>set</CODE> method for the messageParty property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMessageParty().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MessageParty }
     *
     */
    public List<MessageParty> getMessageParty() {
        // The list is created on first access, so callers never get null. Repeated calls return
        // the same live list that is marshalled.
        if (messageParty == null) {
            messageParty = new ArrayList<MessageParty>();
        }
        return this.messageParty;
    }

}
