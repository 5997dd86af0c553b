/*
 * Creates a new Spring WebServiceTemplate for each set of connection properties, using the
 * injected message factory and one JAXB marshaller for both directions. The HTTP client comes from
 * the injected HttpClientsFactory with the given SSL socket factory. It carries the connection's
 * username and password for any host and realm, and runs RemoveSoapHeadersInterceptor ahead of the
 * other request interceptors. The message sender gives each request a new context whose auth cache
 * already holds a Basic scheme for the target host, so HttpClient sends credentials up front
 * instead of waiting for a challenge. The no-argument constructor leaves all collaborators null,
 * so they must be supplied before getTemplate is used.
 */
package com.garravan.irt.pro.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.WebServiceMessageFactory;
import org.springframework.ws.client.core.WebServiceTemplate;
import org.springframework.ws.transport.http.HttpComponentsMessageSender;

public class BasicAuthWebServiceTemplateFactory extends WebServiceTemplateFactory<WebServiceTemplate> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BasicAuthWebServiceTemplateFactory.class);

    private Jaxb2Marshaller jaxb2Marshaller;
    private WebServiceMessageFactory webServiceMessageFactory;
    private SSLConnectionSocketFactory sslSocketFactory;
    private HttpClientsFactory httpClientsFactory;
    private boolean removeSoapActionHeader;

    public BasicAuthWebServiceTemplateFactory() {
    }

    public BasicAuthWebServiceTemplateFactory(
        WebServiceMessageFactory webServiceMessageFactory,
        Jaxb2Marshaller jaxb2Marshaller,
        SSLConnectionSocketFactory sslSocketFactory,
        HttpClientsFactory httpClientsFactory,
        boolean removeSoapActionHeader) {
        this.webServiceMessageFactory = webServiceMessageFactory;
        this.jaxb2Marshaller = jaxb2Marshaller;
        this.sslSocketFactory = sslSocketFactory;
        this.httpClientsFactory = httpClientsFactory;
        this.removeSoapActionHeader = removeSoapActionHeader;
    }

    @Override
    public WebServiceTemplate getTemplate(ConnectionProperties properties) {
        // A new template and HTTP client are built on every call, so one connection's credentials
        // never reach another.
        WebServiceTemplate template = new WebServiceTemplate();
        template.setMessageFactory(webServiceMessageFactory);
        template.setMarshaller(jaxb2Marshaller);
        template.setUnmarshaller(jaxb2Marshaller);
        try {
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(properties.getUsername(), properties.getPassword());
            // AuthScope.ANY offers these credentials to any host, port and realm the client talks
            // to.
            credentialsProvider.setCredentials(AuthScope.ANY, credentials);

            HttpClientBuilder httpClientBuilder = httpClientsFactory.getHttpClientBuilder(sslSocketFactory);
            HttpClient httpClient = httpClientBuilder
                .setDefaultCredentialsProvider(credentialsProvider)
                .addInterceptorFirst(new RemoveSoapHeadersInterceptor(removeSoapActionHeader))
                .build();
            HttpComponentsMessageSender messageSender = createHttpComponentsMessageSender(httpClient);
            template.setMessageSender(messageSender);
        } catch (Exception ex) {
            LOGGER.error("Error occurred while SOAP message sender building: " + ex.getMessage(), ex);
            throw new RuntimeException("Error occurred while SOAP message sender building: \n" + ex.getMessage(), ex);
        }
        // Runs Spring's initialization checks on the finished template. It comes after the message
        // sender is set so the checks see the final configuration.
        template.afterPropertiesSet();

        return template;
    }

    private HttpComponentsMessageSender createHttpComponentsMessageSender(HttpClient httpClient) {
        return new HttpComponentsMessageSender(httpClient) {
            // Called for each request URI. A new auth cache per call means nothing is shared
            // between requests. The BasicScheme entry, keyed by scheme, host and port, makes
            // HttpClient attach credentials to the first request.
            protected HttpContext createContext(URI uri) {
                HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
                AuthCache authCache = new BasicAuthCache();
                BasicScheme basicAuth = new BasicScheme();
                authCache.put(target, basicAuth);
                HttpClientContext localContext = HttpClientContext.create();
                localContext.setAuthCache(authCache);
                return localContext;
            }
        };
    }
}
