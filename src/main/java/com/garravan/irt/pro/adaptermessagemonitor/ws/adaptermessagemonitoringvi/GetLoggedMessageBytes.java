/*
 * Root element for the getLoggedMessageBytes request. It sends a message key, a version string and
 * an archive flag, marshalled in that order.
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
    "version",
    "archive"
})
@XmlRootElement(name = "getLoggedMessageBytes")
public class GetLoggedMessageBytes {

    // Required and nillable, so a null key is sent as a nil element, not omitted.
    @XmlElement(required = true, nillable = true)
    protected String messageKey;
    // The version is a string and is handled like the key: it is always present, and nil when
    // null.
    @XmlElement(required = true, nillable = true)
    protected String version;
    // Primitive flag with no annotation. It is always written, and an absent element reads as
    // false.
    protected boolean archive;

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String value) {
        this.messageKey = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean value) {
        this.archive = value;
    }

}
