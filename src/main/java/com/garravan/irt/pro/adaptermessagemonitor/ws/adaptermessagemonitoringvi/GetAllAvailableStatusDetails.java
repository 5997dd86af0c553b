/*
 * Root element for the getAllAvailableStatusDetails request. Its only argument is a Locale
 * element.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import com.garravan.irt.pro.adaptermessagemonitor.ws.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "locale"
})
@XmlRootElement(name = "getAllAvailableStatusDetails")
public class GetAllAvailableStatusDetails {

    // Required and nillable, so the locale element is always present and is written as nil when
    // the field is null.
    @XmlElement(required = true, nillable = true)
    protected Locale locale;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale value) {
        this.locale = value;
    }

}
