package com.garravan.integration.common.factory;

import org.apache.http.client.HttpClient;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class CustomHttpComponentsClientHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {

    public CustomHttpComponentsClientHttpRequestFactory(HttpClient httpClient) {
        super(httpClient);
    }
}
