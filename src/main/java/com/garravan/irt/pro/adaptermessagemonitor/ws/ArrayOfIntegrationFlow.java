/*
 * Wraps a repeated IntegrationFlow element as a list for JAXB. The list is reached through one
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
@XmlType(name = "ArrayOfIntegrationFlow", propOrder = {
    "integrationFlow"
})
public class ArrayOfIntegrationFlow {

    // nillable means single flows may arrive as null list items.
    @XmlElement(name = "IntegrationFlow", nillable = true)
    protected List<IntegrationFlow> integrationFlow;

    // Returns the same live list every time, creating an empty one if the field is still null.
    public List<IntegrationFlow> getIntegrationFlow() {
        if (integrationFlow == null) {
            integrationFlow = new ArrayList<>();
        }
        return this.integrationFlow;
    }

}
