/*
 * Root element for the getInterfaces response. Its single Response element holds an
 * ArrayOfMessageInterface.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfMessageInterface;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "response"
})
@XmlRootElement(name = "getInterfacesResponse")
public class GetInterfacesResponse {

    // No namespace is set here, so Response is qualified with the package namespace. Compare the
    // responses that give an empty namespace.
    @XmlElement(name = "Response", required = true, nillable = true)
    protected ArrayOfMessageInterface response;

    public ArrayOfMessageInterface getResponse() {
        return response;
    }

    public void setResponse(ArrayOfMessageInterface value) {
        this.response = value;
    }

}
