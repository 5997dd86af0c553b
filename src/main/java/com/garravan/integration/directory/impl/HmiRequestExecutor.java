package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.factory.HttpClientsFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests with basic authentication to the HTTP (HMI) interface of the Integration Directory
 */
public class HmiRequestExecutor {

    private final HttpClientsFactory httpClientsFactory;
    private final SSLConnectionSocketFactory sslSocketFactory;

    public HmiRequestExecutor(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslSocketFactory) {
        this.httpClientsFactory = httpClientsFactory;
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * @return the response body
     * @throws IOException if the request fails or the answer is not "200 OK"
     */
    public String execute(ConnectionProperties properties, HttpUriRequest request) throws IOException {
        String userPassword = properties.getUsername() + ":" + properties.getPassword();
        request.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8)));
        try (CloseableHttpClient httpClient = httpClientsFactory.createHttpClient(sslSocketFactory)) {
            HttpResponse response = httpClient.execute(request);
            String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8) : "";
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(String.format("%s %s answered %s: %s", request.getMethod(), request.getURI(), response.getStatusLine(), body));
            }
            return body;
        }
    }
}
