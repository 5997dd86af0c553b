package com.garravan.irt.pro.adaptermessagemonitor.ws.esiextdata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Extension of a message filter (the adapter engine's own implementation extends it)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSMessageFilterExt")
public class WSMessageFilterExt {
}
