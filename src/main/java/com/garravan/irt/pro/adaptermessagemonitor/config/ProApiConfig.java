/*
 * Builds Spring beans for clients of PRO services reached over HTTP and SOAP. Each of the four
 * client beans receives the HttpClientsFactory bean named by the qualifier and the
 * SSLConnectionSocketFactory bean, so they share whatever connection and TLS setup those two beans
 * carry. The adapter monitor client also gets its own SAAJ message factory and JAXB marshaller,
 * wrapped in a basic-auth web service template factory. A separate marshaller bean covers the
 * whole ws package and writes indented XML.
 */
package com.garravan.irt.pro.adaptermessagemonitor.config;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.pro.WsdlClient;
import com.garravan.irt.pro.adaptermessagemonitor.AdapterMessageMonitorClient;
import com.garravan.irt.pro.adaptermessagemonitor.ws.adaptermessagemonitoringvi.ObjectFactory;
import com.garravan.irt.pro.messagestatistics.MessageStatisticsQueryClient;
import com.garravan.irt.pro.simplequery.ProSimpleQueryClient;
import com.garravan.irt.pro.util.BasicAuthWebServiceTemplateFactory;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.Marshaller;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;

@Configuration
public class ProApiConfig {

    @Bean
    public Jaxb2Marshaller adapterFrameworkDataMarshaller() {
        Map<String, Object> properties = new HashMap<>();
        // Formatted output makes marshalled XML indented with line breaks, which costs size but
        // helps when reading logged payloads.
        properties.put(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        marshaller.setMarshallerProperties(properties);
        marshaller.setContextPaths(
            "com.garravan.irt.pro.adaptermessagemonitor.ws"
        );
        return marshaller;
    }

    @Bean
    public AdapterMessageMonitorClient adapterMessageMonitorClient(
        @Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
        SSLConnectionSocketFactory sslSocketFactory
    ) throws Exception {
        SaajSoapMessageFactory messageFactory = new SaajSoapMessageFactory();
        messageFactory.afterPropertiesSet();
        // the operations of the service with all types they use
        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        // The package is taken from ObjectFactory's class, so moving the generated classes keeps
        // this path correct.
        marshaller.setContextPath(ObjectFactory.class.getPackageName());
        marshaller.afterPropertiesSet();
        return new AdapterMessageMonitorClient(
            new BasicAuthWebServiceTemplateFactory(messageFactory, marshaller, sslSocketFactory, httpClientsFactory, false)
        );
    }

    @Bean
    public ProSimpleQueryClient proSimpleQueryClient(
        @Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
        SSLConnectionSocketFactory sslSocketFactory
    ) {
        return new ProSimpleQueryClient(httpClientsFactory, sslSocketFactory);
    }

    @Bean
    public WsdlClient wsdlClient(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
                                 SSLConnectionSocketFactory sslSocketFactory) {
        return new WsdlClient(httpClientsFactory, sslSocketFactory);
    }

    @Bean
    public MessageStatisticsQueryClient messageStatisticsQueryClient(
        @Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
        SSLConnectionSocketFactory sslSocketFactory
    ) {
        return new MessageStatisticsQueryClient(httpClientsFactory, sslSocketFactory);
    }
}
