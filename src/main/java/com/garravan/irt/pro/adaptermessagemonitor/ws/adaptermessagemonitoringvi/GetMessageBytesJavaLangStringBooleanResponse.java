/*
 * Root element for the getMessageBytesJavaLangStringBooleanResponse response. It holds a byte
 * array in a single Response element.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "response"
})
@XmlRootElement(name = "getMessageBytesJavaLangStringBooleanResponse")
public class GetMessageBytesJavaLangStringBooleanResponse {

    // Unlike GetLoggedMessageBytesResponse, no namespace is set, so Response is qualified with the
    // package namespace. The bytes travel as base64Binary.
    @XmlElement(name = "Response", required = true, nillable = true)
    protected byte[] response;

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] value) {
        this.response = value;
    }

}
