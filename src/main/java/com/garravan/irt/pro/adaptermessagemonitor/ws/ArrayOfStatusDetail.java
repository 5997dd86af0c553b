/*
 * Wraps a repeated StatusDetail element as a list for JAXB. The list is reached through one getter
 * that creates it on demand.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfStatusDetail", propOrder = {
    "statusDetail"
})
public class ArrayOfStatusDetail {

    // Items may be nil, so the list can contain nulls.
    @XmlElement(name = "StatusDetail", nillable = true)
    protected List<StatusDetail> statusDetail;

    // Creates an empty list on first access, then returns that live list for callers to change.
    public List<StatusDetail> getStatusDetail() {
        if (statusDetail == null) {
            statusDetail = new ArrayList<>();
        }
        return this.statusDetail;
    }

}
