/*
 * Registers JAXB factory methods that build empty LONGDescription and Text objects for this global
 * schema package.
 */
package com.garravan.integration.directory.dto.global;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public LONGDescription createLONGDescription() {
        return new LONGDescription();
    }

    public Text createText() {
        return new Text();
    }

}
