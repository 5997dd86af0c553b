/*
 * Root element for the cancelMessages response. Its single Response child holds an
 * AdminActionResultMap.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.AdminActionResultMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "response"
})
@XmlRootElement(name = "cancelMessagesResponse")
public class CancelMessagesResponse {

    // The empty namespace makes Response unqualified, against the package's qualified default. A
    // null field is written as nil, not omitted.
    @XmlElement(name = "Response", namespace = "", required = true, nillable = true)
    protected AdminActionResultMap response;

    public AdminActionResultMap getResponse() {
        return response;
    }

    public void setResponse(AdminActionResultMap value) {
        this.response = value;
    }

}
