/*
 * Root element for the getIntegrationFlows response. It wraps an ArrayOfIntegrationFlow under
 * Response.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.ArrayOfIntegrationFlow;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "response"
})
@XmlRootElement(name = "getIntegrationFlowsResponse")
public class GetIntegrationFlowsResponse {

    // The empty namespace leaves Response unqualified, unlike the package default. A null list is
    // written as nil, not dropped.
    @XmlElement(name = "Response", namespace = "", required = true, nillable = true)
    protected ArrayOfIntegrationFlow response;

    public ArrayOfIntegrationFlow getResponse() {
        return response;
    }

    public void setResponse(ArrayOfIntegrationFlow value) {
        this.response = value;
    }

}
