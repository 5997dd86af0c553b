/*
 * Root element for the getErrorCodes request. It carries a single errorLabelID.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "errorLabelID"
})
@XmlRootElement(name = "getErrorCodes")
public class GetErrorCodes {

    // A boxed Integer, so the ID can be null, and a null is then sent as a nil element.
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer errorLabelID;

    public Integer getErrorLabelID() {
        return errorLabelID;
    }

    public void setErrorLabelID(Integer value) {
        this.errorLabelID = value;
    }

}
