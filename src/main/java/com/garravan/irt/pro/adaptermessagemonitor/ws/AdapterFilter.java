package com.garravan.irt.pro.adaptermessagemonitor.ws;

import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageInterface;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Selects messages of the adapter engine; a property left empty selects any value
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterFilter", propOrder = {
    "fromTime", "toTime", "status", "senderName", "receiverName", "_interface", "scenarioIdentifier"
})
public class AdapterFilter {

    protected XMLGregorianCalendar fromTime;
    protected XMLGregorianCalendar toTime;
    protected String status;
    protected String senderName;
    protected String receiverName;
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @XmlElement(name = "interface")
    protected MessageInterface _interface;
    protected String scenarioIdentifier;

    public MessageInterface getInterface() {
        return _interface;
    }

    public void setInterface(MessageInterface value) {
        this._interface = value;
    }
}
