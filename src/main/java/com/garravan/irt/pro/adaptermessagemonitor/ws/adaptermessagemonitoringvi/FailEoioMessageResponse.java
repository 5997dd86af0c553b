/*
 * Root element for the failEoioMessage response. It wraps a single AdminActionResult under an
 * element named Response.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.AdminActionResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "response"
})
@XmlRootElement(name = "failEoioMessageResponse")
public class FailEoioMessageResponse {

    // The empty namespace keeps Response unqualified despite the package default. A null result is
    // written as nil.
    @XmlElement(name = "Response", namespace = "", required = true, nillable = true)
    protected AdminActionResult response;

    public AdminActionResult getResponse() {
        return response;
    }

    public void setResponse(AdminActionResult value) {
        this.response = value;
    }

}
