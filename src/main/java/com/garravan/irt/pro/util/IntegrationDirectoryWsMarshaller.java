/*
 * A JAXB marshaller that binds the classes of the integration directory DTO package as soon as it
 * is constructed.
 */
package com.garravan.irt.pro.util;

import org.springframework.oxm.jaxb.Jaxb2Marshaller;

public class IntegrationDirectoryWsMarshaller extends Jaxb2Marshaller {

    public IntegrationDirectoryWsMarshaller() {
        this.setContextPaths("com.garravan.integration.directory.dto");
    }
}
