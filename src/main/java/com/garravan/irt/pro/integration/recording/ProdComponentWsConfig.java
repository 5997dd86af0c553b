package com.garravan.irt.pro.integration.recording;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.pro.integration.recording.ws.DeleteStoredMessagesIn;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesIn;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesOut;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectIn;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectOut;
import com.garravan.irt.pro.util.BasicAuthWebServiceTemplateFactory;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;

/**
 * Clients of the PROD component's web services (SOAP with basic authentication)
 */
@Configuration
public class ProdComponentWsConfig {

    private final BasicAuthWebServiceTemplateFactory templateFactory;

    public ProdComponentWsConfig(
        @Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslSocketFactory
    ) throws Exception {
        SaajSoapMessageFactory messageFactory = new SaajSoapMessageFactory();
        messageFactory.afterPropertiesSet();
        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        marshaller.setClassesToBeBound(
            MessageObjectIn.class, MessageObjectOut.class, GetStoredMessagesIn.class, GetStoredMessagesOut.class, DeleteStoredMessagesIn.class
        );
        marshaller.afterPropertiesSet();
        this.templateFactory = new BasicAuthWebServiceTemplateFactory(messageFactory, marshaller, sslSocketFactory, httpClientsFactory, false);
    }

    @Bean
    public RecordingClient recordingClient() {
        return new RecordingClient(templateFactory);
    }

    @Bean
    public StoredMessageClient storedMessageClient() {
        return new StoredMessageClient(templateFactory);
    }
}
