/**
 * Puts every JAXB type of this package into the given namespace, with namespace-qualified
 * elements.
 */
@XmlSchema(namespace = "urn:com.sap.aii.mdt.server.adapterframework.ws.esiext", elementFormDefault = XmlNsForm.QUALIFIED)
package com.garravan.irt.pro.adaptermessagemonitor.ws.esiextserver;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
