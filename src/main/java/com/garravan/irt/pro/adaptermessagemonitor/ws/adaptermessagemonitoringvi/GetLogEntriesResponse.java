/*
 * Root element for the getLogEntries response. It wraps an ArrayOfAuditLogEntryData under a
 * Response element.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.data.ArrayOfAuditLogEntryData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "response"
})
@XmlRootElement(name = "getLogEntriesResponse")
public class GetLogEntriesResponse {

    // The empty namespace makes Response unqualified even though the package qualifies elements by
    // default. A null field is written as nil.
    @XmlElement(name = "Response", namespace = "", required = true, nillable = true)
    protected ArrayOfAuditLogEntryData response;

    public ArrayOfAuditLogEntryData getResponse() {
        return response;
    }

    public void setResponse(ArrayOfAuditLogEntryData value) {
        this.response = value;
    }

}
