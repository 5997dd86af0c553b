package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.lang.ArrayOfString;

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
 *         &lt;element name="messageIds" type="{http://sap.com/xi/XI/Message/30}ArrayOfString"/&gt;
 *         &lt;element name="archive" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "",
    propOrder = {"messageIds", "archive"})
@XmlRootElement(name = "getMessagesWithSuccessors")
public class GetMessagesWithSuccessors {

    // This is required and nillable, so leaving messageIds null still writes the element, marked
    // nil, ahead of archive as propOrder demands.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfString messageIds;

    // This is a primitive, so the flag is always sent and defaults to false when never set.
    protected boolean archive;

    /**
     * Gets the value of the messageIds property.
     *
     * @return possible object is {@link ArrayOfString }
     */
    public ArrayOfString getMessageIds() {
        // This returns the stored list object itself, so edits through it change this request.
        return messageIds;
    }

    /**
     * Sets the value of the messageIds property.
     *
     * @param value allowed object is {@link ArrayOfString }
     */
    public void setMessageIds(ArrayOfString value) {
        this.messageIds = value;
    }

    /**
     * Gets the value of the archive property.
     */
    public boolean isArchive() {
        return archive;
    }

    /**
     * Sets the value of the archive property.
     */
    public void setArchive(boolean value) {
        this.archive = value;
    }
}
