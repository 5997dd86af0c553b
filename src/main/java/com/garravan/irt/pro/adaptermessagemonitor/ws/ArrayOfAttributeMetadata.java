/*
 * Wraps a repeated AttributeMetadata element as a list for JAXB. The list is reached through one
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
@XmlType(name = "ArrayOfAttributeMetadata", propOrder = {
    "attributeMetadata"
})
public class ArrayOfAttributeMetadata {

    // nillable lets single entries be nil, so callers may meet null items.
    @XmlElement(name = "AttributeMetadata", nillable = true)
    protected List<AttributeMetadata> attributeMetadata;

    // Never returns null: an empty list is created on first use and then shared with every caller.
    public List<AttributeMetadata> getAttributeMetadata() {
        if (attributeMetadata == null) {
            attributeMetadata = new ArrayList<>();
        }
        return this.attributeMetadata;
    }

}
