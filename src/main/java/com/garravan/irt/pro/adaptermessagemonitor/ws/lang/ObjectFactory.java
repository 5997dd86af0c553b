package com.garravan.irt.pro.adaptermessagemonitor.ws.lang;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB uses to create instances of this package's types.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: java.lang
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Comparable }
     */
    public Comparable createComparable() {
        return new Comparable();
    }

    /**
     * Create an instance of {@link ArrayOfString }
     */
    public ArrayOfString createArrayOfString() {
        // Each call returns a new, empty instance.
        return new ArrayOfString();
    }
}
