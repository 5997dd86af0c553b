/**
 * Sets the default XML namespace for JAXB mappings of this package's types.
 */
@XmlSchema(namespace = "http://sap.com/xi/BASIS/Global")
package com.garravan.integration.directory.dto.global;

import javax.xml.bind.annotation.XmlSchema;
