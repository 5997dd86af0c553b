package com.garravan.irt.pro.config;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.directory.BusinessComponentClient;
import com.garravan.integration.directory.BusinessSystemClient;
import com.garravan.integration.directory.ChangeListClient;
import com.garravan.integration.directory.CommunicationChannelClient;
import com.garravan.integration.directory.CommunicationPartyClient;
import com.garravan.integration.directory.ConfigurationScenarioClient;
import com.garravan.integration.directory.IntegratedConfiguration750Client;
import com.garravan.integration.directory.IntegratedConfigurationClient;
import com.garravan.integration.directory.IntegrationFlowClient;
import com.garravan.integration.directory.InterfaceDeterminationClient;
import com.garravan.integration.directory.ReceiverAgreementClient;
import com.garravan.integration.directory.ReceiverDeterminationClient;
import com.garravan.integration.directory.SenderAgreementClient;
import com.garravan.integration.directory.impl.BusinessComponentClientImpl;
import com.garravan.integration.directory.impl.BusinessSystemClientImpl;
import com.garravan.integration.directory.impl.ChangeListClientImpl;
import com.garravan.integration.directory.impl.CommunicationChannelClientImpl;
import com.garravan.integration.directory.impl.CommunicationPartyClientImpl;
import com.garravan.integration.directory.impl.ConfigurationScenarioClientImpl;
import com.garravan.integration.directory.impl.HmiRequestExecutor;
import com.garravan.integration.directory.impl.IntegratedConfiguration750ClientImpl;
import com.garravan.integration.directory.impl.IntegratedConfigurationClientImpl;
import com.garravan.integration.directory.impl.IntegrationFlowClientImpl;
import com.garravan.integration.directory.impl.InterfaceDeterminationClientImpl;
import com.garravan.integration.directory.impl.ReceiverAgreementClientImpl;
import com.garravan.integration.directory.impl.ReceiverDeterminationClientImpl;
import com.garravan.integration.directory.impl.SenderAgreementClientImpl;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;
import com.garravan.irt.pro.util.BasicAuthWebServiceTemplateFactory;
import com.garravan.irt.pro.util.IntegrationDirectoryWsMarshaller;
import com.garravan.irt.pro.util.SpringWebServiceExtractor;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.ws.client.core.WebServiceTemplate;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;

/**
 * Creates the Integration Directory clients of SAP PI/PO systems (SOAP with basic authentication, and HTTP for
 * the HMI interface) and the HTTP client settings for on-premise systems
 */
@Configuration
public class IntegrationDirectoryConfig {

    @Bean
    public HttpClientsFactory httpClientsFactoryForOnPremiseIntegration() {
        return new HttpClientsFactory();
    }

    @Bean
    public SSLConnectionSocketFactory sslConnectionSocketFactory() {
        return SSLConnectionSocketFactory.getSocketFactory();
    }

    @Bean
    public WebServiceTemplateFactory<WebServiceTemplate> integrationDirectoryWebServiceTemplateFactory(
        @Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
        SSLConnectionSocketFactory sslSocketFactory
    ) {
        SaajSoapMessageFactory messageFactory = new SaajSoapMessageFactory();
        messageFactory.afterPropertiesSet();
        return new BasicAuthWebServiceTemplateFactory(messageFactory, new IntegrationDirectoryWsMarshaller(), sslSocketFactory, httpClientsFactory, false);
    }

    @Bean
    public HmiRequestExecutor hmiRequestExecutor(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
                                                 SSLConnectionSocketFactory sslSocketFactory) {
        return new HmiRequestExecutor(httpClientsFactory, sslSocketFactory);
    }

    @Bean
    public BusinessComponentClient businessComponentClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new BusinessComponentClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public BusinessSystemClient businessSystemClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new BusinessSystemClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public CommunicationPartyClient communicationPartyClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new CommunicationPartyClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public ConfigurationScenarioClient configurationScenarioClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new ConfigurationScenarioClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public SenderAgreementClient senderAgreementClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new SenderAgreementClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public ReceiverAgreementClient receiverAgreementClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new ReceiverAgreementClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public ReceiverDeterminationClient receiverDeterminationClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new ReceiverDeterminationClientImpl(extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public InterfaceDeterminationClient interfaceDeterminationClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new InterfaceDeterminationClientImpl(extractor(), templateFactory);
    }

    @Bean
    public IntegratedConfigurationClient integratedConfigurationClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new IntegratedConfigurationClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public IntegratedConfiguration750Client integratedConfiguration750Client(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new IntegratedConfiguration750ClientImpl(extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public CommunicationChannelClient communicationChannelClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory,
                                                                 HmiRequestExecutor hmiRequestExecutor) {
        return new CommunicationChannelClientImpl(extractor(), extractor(), extractor(), extractor(), extractor(), templateFactory, hmiRequestExecutor);
    }

    @Bean
    public ChangeListClient changeListClient(WebServiceTemplateFactory<WebServiceTemplate> templateFactory) {
        return new ChangeListClientImpl(extractor(), extractor(), extractor(), extractor(), templateFactory);
    }

    @Bean
    public IntegrationFlowClient integrationFlowClient(HmiRequestExecutor hmiRequestExecutor) {
        return new IntegrationFlowClientImpl(hmiRequestExecutor);
    }

    private static <Q, S> SpringWebServiceExtractor<Q, S> extractor() {
        return new SpringWebServiceExtractor<>();
    }
}
