package com.garravan.irt.common.integration;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the clients of CPI tenants' HTTP APIs
 */
@Configuration
public class CpiApiConfig {

    @Bean
    public PartnerDirectoryClient partnerDirectoryClient(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
                                                         SSLConnectionSocketFactory sslConnectionSocketFactory) {
        return new PartnerDirectoryClient(httpClientsFactory, sslConnectionSocketFactory);
    }

    @Bean
    public CpiIntegrationFlowClient cpiIntegrationFlowClient(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
                                                             SSLConnectionSocketFactory sslConnectionSocketFactory) {
        return new CpiIntegrationFlowClient(httpClientsFactory, sslConnectionSocketFactory);
    }
}
