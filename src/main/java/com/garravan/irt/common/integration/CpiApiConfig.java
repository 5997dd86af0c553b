package com.garravan.irt.common.integration;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.client.CpiRuntimeArtifactClient;
import com.garravan.integration.cpi.client.IntegrationContentClient;
import com.garravan.integration.cpi.client.IntegrationPackageClient;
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

    @Bean
    public IntegrationContentClient integrationContentClient(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
                                                             SSLConnectionSocketFactory sslConnectionSocketFactory) {
        return new IntegrationContentClient(httpClientsFactory, sslConnectionSocketFactory);
    }

    @Bean
    public IntegrationPackageClient integrationPackageClient(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
                                                             SSLConnectionSocketFactory sslConnectionSocketFactory) {
        return new IntegrationPackageClient(httpClientsFactory, sslConnectionSocketFactory);
    }

    @Bean
    public CpiRuntimeArtifactClient cpiRuntimeArtifactClient(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
                                                             SSLConnectionSocketFactory sslConnectionSocketFactory) {
        return new CpiRuntimeArtifactClient(httpClientsFactory, sslConnectionSocketFactory);
    }
}
