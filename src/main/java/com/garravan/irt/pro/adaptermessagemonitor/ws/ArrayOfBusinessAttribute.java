/*
 * Wraps a repeated BusinessAttribute element as a list for JAXB. The list is reached through one
 * getter that creates it on demand.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfBusinessAttribute", propOrder = {
    "businessAttribute"
})
public class ArrayOfBusinessAttribute {

    // Entries may be nil in the XML, so the list may hold null elements.
    @XmlElement(name = "BusinessAttribute", nillable = true)
    protected List<BusinessAttribute> businessAttribute;

    // Creates the list when it is missing and hands back the live list, so appending to it fills
    // this wrapper.
    public List<BusinessAttribute> getBusinessAttribute() {
        if (businessAttribute == null) {
            businessAttribute = new ArrayList<>();
        }
        return this.businessAttribute;
    }

}
