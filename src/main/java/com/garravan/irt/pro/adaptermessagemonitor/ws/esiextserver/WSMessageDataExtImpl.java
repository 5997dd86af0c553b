/*
 * Empty JAXB-bound subclass of WSMessageDataExt that binds its inherited fields directly under the
 * schema type name WSMessageDataExtImpl.
 */
package com.garravan.irt.pro.adaptermessagemonitor.ws.esiextserver;

import com.garravan.irt.pro.adaptermessagemonitor.ws.esiextdata.WSMessageDataExt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSMessageDataExtImpl")
public class WSMessageDataExtImpl extends WSMessageDataExt {

}
