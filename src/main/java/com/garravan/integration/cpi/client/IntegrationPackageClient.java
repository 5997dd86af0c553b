package com.garravan.integration.cpi.client;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;

import lombok.extern.slf4j.Slf4j;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * The integration packages of a CPI tenant's design time (/IntegrationPackages keyed by the package's technical name).
 */
@Slf4j
public class IntegrationPackageClient extends CpiBaseClient {

    public IntegrationPackageClient(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslConnectionSocketFactory) {
        super(httpClientsFactory, sslConnectionSocketFactory);
    }

    /**
     * @return the package's archive as the tenant exports it, null when there is no such package
     */
    public byte[] downloadPackage(RequestContext requestContext, String packageTechnicalName) {
        log.debug("#downloadPackage: {}", packageTechnicalName);
        return sendForRawAnswer(requestContext, "GET", integrationPackage(packageTechnicalName) + "/$value", null);
    }
}
