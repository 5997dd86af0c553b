/*
 * Root element for the getConnections response. Its single Response element holds an
 * ArrayOfString.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.lang.ArrayOfString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "response"
})
@XmlRootElement(name = "getConnectionsResponse")
public class GetConnectionsResponse {

    // No namespace is given here, so Response takes the package namespace and is qualified.
    // Several sibling responses instead set an empty namespace.
    @XmlElement(name = "Response", required = true, nillable = true)
    protected ArrayOfString response;

    public ArrayOfString getResponse() {
        return response;
    }

    public void setResponse(ArrayOfString value) {
        this.response = value;
    }

}
