package com.garravan.irt.pro.adaptermessagemonitor.config;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.Marshaller;

import org.springframework.context.annotation.Bean;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;

public class ProApiConfig {

    @Bean
    public Jaxb2Marshaller adapterFrameworkDataMarshaller() {
        Map<String, Object> properties = new HashMap<>();
        properties.put(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        marshaller.setMarshallerProperties(properties);
        marshaller.setContextPaths(
            "com.garravan.irt.pro.adaptermessagemonitor.ws"
        );
        return marshaller;
    }
}
