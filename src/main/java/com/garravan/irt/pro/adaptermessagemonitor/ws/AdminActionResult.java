/*
 * Holds the outcome of an administrative action for JAXB, reading and writing its fields directly
 * in the order code, text, success flag. Code and text stay wrapped as JAXBElement, while the flag
 * is a plain boolean.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdminActionResult", propOrder = {
    "resultCode",
    "resultText",
    "successful"
})
public class AdminActionResult {

    // Keeping the JAXBElement wrapper tells an omitted element, where the field is null, apart
    // from one that is present but nil. Because required is false, either case can arrive.
    @XmlElementRef(name = "resultCode", namespace = "urn:com.sap.aii.mdt.server.adapterframework.ws", type = JAXBElement.class, required = false)
    protected JAXBElement<String> resultCode;
    @XmlElementRef(name = "resultText", namespace = "urn:com.sap.aii.mdt.server.adapterframework.ws", type = JAXBElement.class, required = false)
    protected JAXBElement<String> resultText;
    // A primitive boolean with no annotation, so an omitted element leaves it false, the same
    // value as an explicit false.
    protected boolean successful;

    public JAXBElement<String> getResultCode() {
        return resultCode;
    }

    public void setResultCode(JAXBElement<String> value) {
        this.resultCode = value;
    }

    public JAXBElement<String> getResultText() {
        return resultText;
    }

    public void setResultText(JAXBElement<String> value) {
        this.resultText = value;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean value) {
        this.successful = value;
    }

}
