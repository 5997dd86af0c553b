package com.garravan.integration.common.factory;

import lombok.Getter;
import lombok.Setter;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Builds HTTP clients with the application's connection settings (timeouts in milliseconds, system proxy)
 */
@Getter
@Setter
public class HttpClientsFactory {

    private boolean useProxyForConnections;
    private int connectionRequestTimeout = 60_000;
    private int connectTimeout = 60_000;
    private int socketTimeout = 300_000;
    private String sapAirKey;

    public HttpClientBuilder getHttpClientBuilder() {
        HttpClientBuilder builder = HttpClientBuilder.create().setDefaultRequestConfig(RequestConfig.custom()
            .setConnectionRequestTimeout(connectionRequestTimeout)
            .setConnectTimeout(connectTimeout)
            .setSocketTimeout(socketTimeout)
            .build());
        if (useProxyForConnections) {
            builder.useSystemProperties();
        }
        return builder;
    }

    public HttpClientBuilder getHttpClientBuilder(SSLConnectionSocketFactory sslSocketFactory) {
        return getHttpClientBuilder().setSSLSocketFactory(sslSocketFactory);
    }

    public CloseableHttpClient createHttpClient(SSLConnectionSocketFactory sslSocketFactory) {
        return getHttpClientBuilder(sslSocketFactory).build();
    }
}
