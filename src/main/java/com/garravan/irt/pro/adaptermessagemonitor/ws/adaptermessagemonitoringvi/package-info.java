/**
 * Elements mapped from this package's classes, local child elements included, all belong to the
 * service namespace.
 */
@XmlSchema(namespace = "urn:AdapterMessageMonitoringVi", elementFormDefault = XmlNsForm.QUALIFIED)
package com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
