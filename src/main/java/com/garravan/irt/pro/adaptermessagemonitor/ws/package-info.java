/**
 * Binds every type in the package to this namespace and qualifies local elements unless an element
 * sets its own namespace.
 */
@XmlSchema(namespace = "urn:com.sap.aii.mdt.server.adapterframework.ws", elementFormDefault = XmlNsForm.QUALIFIED)
package com.garravan.irt.pro.adaptermessagemonitor.ws;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
