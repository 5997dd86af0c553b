package com.garravan.irt.pro.adaptermessagemonitor.ws.exception;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to create instances of the package's schema-derived types when
 * unmarshalling.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sap.exception
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link BaseException }
     */
    public BaseException createBaseException() {
        // Each call returns a fresh instance.
        return new BaseException();
    }

}
