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
 *         &lt;element name="messageKey" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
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
    propOrder = {"messageKey", "version", "archive"})
@XmlRootElement(name = "getMessageBytesJavaLangStringIntBoolean")
public class GetMessageBytesJavaLangStringIntBoolean {

    // Field access means JAXB reads and writes this field directly, not through the accessors.
    // Required plus nillable means the element is always written, and a null key goes out as an
    // element marked nil rather than being left out.
    @XmlElement(required = true, nillable = true)
    protected String messageKey;

    // An int has no null or nil form. An unset version is sent as 0, and a missing version element
    // on input also leaves 0.
    protected int version;

    // The same holds for archive: it is always written, and it reads false if never set.
    protected boolean archive;

    /**
     * Gets the value of the messageKey property.
     *
     * @return possible object is {@link String }
     */
    public String getMessageKey() {
        return messageKey;
    }

    /**
     * Sets the value of the messageKey property.
     *
     * @param value allowed object is {@link String }
     */
    public void setMessageKey(String value) {
        this.messageKey = value;
    }

    /**
     * Gets the value of the version property.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     */
    public void setVersion(int value) {
        this.version = value;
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
