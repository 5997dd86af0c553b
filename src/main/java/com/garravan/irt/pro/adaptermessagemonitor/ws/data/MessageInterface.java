package com.garravan.irt.pro.adaptermessagemonitor.ws.data;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MessageInterface complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="MessageInterface"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{urn:com.sap.aii.mdt.api.data}AttributeValue"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="namespace" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="senderParty" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="senderComponent" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="receiverParty" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="receiverComponent" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageInterface", propOrder = {
    "name",
    "namespace",
    "senderParty",
    "senderComponent",
    "receiverParty",
    "receiverComponent"
})
public class MessageInterface
    extends AttributeValue {

    // Each field uses a JAXBElement wrapper, so a null field (element left out) differs from an
    // element sent as nil. Fields are written in propOrder, which follows the schema sequence, so
    // reordering propOrder changes the order of elements in the XML.
    @XmlElementRef(name = "name", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    // This field holds a plain string from the message data. It does not set the XML namespace of
    // the element, which the annotation fixes.
    @XmlElementRef(name = "namespace", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<String> namespace;
    // The four sender and receiver fields are all optional strings, and each may be absent
    // independently of the others.
    @XmlElementRef(name = "senderParty", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<String> senderParty;
    @XmlElementRef(name = "senderComponent", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<String> senderComponent;
    @XmlElementRef(name = "receiverParty", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<String> receiverParty;
    @XmlElementRef(name = "receiverComponent", namespace = "urn:com.sap.aii.mdt.api.data", type = JAXBElement.class, required = false)
    protected JAXBElement<String> receiverComponent;

    /**
     * Gets the value of the name property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getName() {
        // Returns null when the name element was absent, so check for null before calling
        // getValue() on the result.
        return name;
    }

    /**
     * Sets the value of the name property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setName(JAXBElement<String> value) {
        // The marshalled element name comes from the wrapper's own QName, so build the wrapper
        // with name in the data namespace.
        this.name = value;
    }

    /**
     * Gets the value of the namespace property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getNamespace() {
        return namespace;
    }

    /**
     * Sets the value of the namespace property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setNamespace(JAXBElement<String> value) {
        this.namespace = value;
    }

    /**
     * Gets the value of the senderParty property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getSenderParty() {
        // Null means senderParty was absent. The same holds for the other getters in this class.
        return senderParty;
    }

    /**
     * Sets the value of the senderParty property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setSenderParty(JAXBElement<String> value) {
        this.senderParty = value;
    }

    /**
     * Gets the value of the senderComponent property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getSenderComponent() {
        return senderComponent;
    }

    /**
     * Sets the value of the senderComponent property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setSenderComponent(JAXBElement<String> value) {
        this.senderComponent = value;
    }

    /**
     * Gets the value of the receiverParty property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getReceiverParty() {
        return receiverParty;
    }

    /**
     * Sets the value of the receiverParty property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setReceiverParty(JAXBElement<String> value) {
        this.receiverParty = value;
    }

    /**
     * Gets the value of the receiverComponent property.
     * <p>
     * possible object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getReceiverComponent() {
        return receiverComponent;
    }

    /**
     * Sets the value of the receiverComponent property.
     * <p>
     * allowed object is
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setReceiverComponent(JAXBElement<String> value) {
        this.receiverComponent = value;
    }

}
