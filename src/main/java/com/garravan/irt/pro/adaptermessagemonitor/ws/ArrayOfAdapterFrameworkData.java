/*
 * Wraps a repeated AdapterFrameworkData element as a list for JAXB. The list is reached only
 * through a getter that creates it on demand, and there is no setter.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAdapterFrameworkData", propOrder = {
    "adapterFrameworkData"
})
public class ArrayOfAdapterFrameworkData {

    // nillable lets single entries arrive as nil, so the list can hold null items.
    @XmlElement(name = "AdapterFrameworkData", nillable = true)
    protected List<AdapterFrameworkData> adapterFrameworkData;

    // On the first call an empty list is made. The live list is then returned, so callers add to
    // it in place instead of replacing it.
    public List<AdapterFrameworkData> getAdapterFrameworkData() {
        if (adapterFrameworkData == null) {
            adapterFrameworkData = new ArrayList<>();
        }
        return this.adapterFrameworkData;
    }

}
