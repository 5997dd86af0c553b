/*
 * Wraps a repeated AdminActionResult element as a list for JAXB. Access is through one getter that
 * creates the list on demand.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAdminActionResult", propOrder = {
    "adminActionResult"
})
public class ArrayOfAdminActionResult {

    // Entries may be nil, so the list can contain nulls beside real results.
    @XmlElement(name = "AdminActionResult", nillable = true)
    protected List<AdminActionResult> adminActionResult;

    // Creates the list if it is null and returns that same list, so changes made by callers stay
    // in this object.
    public List<AdminActionResult> getAdminActionResult() {
        if (adminActionResult == null) {
            adminActionResult = new ArrayList<>();
        }
        return this.adminActionResult;
    }

}
