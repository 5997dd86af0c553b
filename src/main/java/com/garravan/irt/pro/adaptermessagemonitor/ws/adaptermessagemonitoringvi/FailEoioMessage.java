/*
 * Root element for the failEoioMessage request. It carries a message key and a retriggerSuccessor
 * flag, written in that order.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messageKey",
    "retriggerSuccessor"
})
@XmlRootElement(name = "failEoioMessage")
public class FailEoioMessage {

    // Required and nillable, so a null key is still written, as a nil element.
    @XmlElement(required = true, nillable = true)
    protected String messageKey;
    // Primitive boolean with no annotation. An absent element leaves it false, and it is always
    // written as true or false.
    protected boolean retriggerSuccessor;

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String value) {
        this.messageKey = value;
    }

    public boolean isRetriggerSuccessor() {
        return retriggerSuccessor;
    }

    public void setRetriggerSuccessor(boolean value) {
        this.retriggerSuccessor = value;
    }

}
