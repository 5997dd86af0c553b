/*
 * Root element for the cancelMessages request. Its only child is a list of message keys, held as
 * an ArrayOfString.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.lang.ArrayOfString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messageKeys"
})
@XmlRootElement(name = "cancelMessages")
public class CancelMessages {

    // Being both required and nillable, the element is always written. It appears as a nil element
    // when the field is null, instead of being left out.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfString messageKeys;

    public ArrayOfString getMessageKeys() {
        return messageKeys;
    }

    public void setMessageKeys(ArrayOfString value) {
        this.messageKeys = value;
    }

}
