package com.garravan.integration.cpi.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Base of the clients of a CPI tenant's OData API (below /api/v1 of the tenant's URL from the request context): basic
 * authentication, JSON bodies, and for changing requests the CSRF token that the tenant hands out for the session.
 */
public abstract class CpiBaseClient {

    protected static final String API_PATH = "/api/v1/";
    protected static final String DESIGNTIME_ARTIFACTS = "IntegrationDesigntimeArtifacts";
    protected static final String ACTIVE_VERSION = "active";
    private static final String CSRF_TOKEN_HEADER = "X-CSRF-Token";
    private static final Pattern ODATA_DATE = Pattern.compile("/Date\\((-?\\d+)");

    protected final ObjectMapper objectMapper = new ObjectMapper();
    private final HttpClientsFactory httpClientsFactory;
    private final SSLConnectionSocketFactory sslConnectionSocketFactory;

    protected CpiBaseClient(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslConnectionSocketFactory) {
        this.httpClientsFactory = httpClientsFactory;
        this.sslConnectionSocketFactory = sslConnectionSocketFactory;
    }

    /**
     * @return the "d" node of the answer, empty when the tenant has no such resource
     */
    protected Optional<JsonNode> get(RequestContext requestContext, String resourcePath) {
        return Optional.ofNullable(execute(requestContext, "GET", resourcePath, null));
    }

    /**
     * Sends a POST, PUT or DELETE with the CSRF token fetched for it first
     *
     * @return the "d" node of the answer, null when there is none
     */
    protected JsonNode change(RequestContext requestContext, String method, String resourcePath, Object body) {
        return execute(requestContext, method, resourcePath, body);
    }

    /**
     * Sends a request whose answer isn't JSON (e.g. a GET of an archive below .../$value; other methods with the CSRF token)
     *
     * @return the raw content of the answer, null when a GET finds no such resource
     */
    protected byte[] sendForRawAnswer(RequestContext requestContext, String method, String resourcePath, Object body) {
        return send(requestContext, method, resourcePath, body, "*/*");
    }

    protected static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * @return an OData key value in quotes, URL encoded
     */
    protected static String keyValue(String value) {
        return "'" + encode(value.replace("'", "''")) + "'";
    }

    /**
     * @return the path of the iFlow's active design time version
     */
    protected static String designtimeArtifact(String iflowTechnicalName) {
        return DESIGNTIME_ARTIFACTS + "(Id=" + keyValue(iflowTechnicalName) + ",Version=" + keyValue(ACTIVE_VERSION) + ")";
    }

    protected static String integrationPackage(String packageId) {
        return "IntegrationPackages(" + keyValue(packageId) + ")";
    }

    protected static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    protected static Date date(JsonNode node, String field) {
        String value = text(node, field);
        Matcher matcher = value == null ? null : ODATA_DATE.matcher(value);
        return matcher != null && matcher.find() ? new Date(Long.parseLong(matcher.group(1))) : null;
    }

    private JsonNode execute(RequestContext requestContext, String method, String resourcePath, Object body) {
        byte[] content = send(requestContext, method, resourcePath, body, ContentType.APPLICATION_JSON.getMimeType());
        try {
            return content == null || content.length == 0 ? null : objectMapper.readTree(content).get("d");
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("%s %s answered no JSON: %s", method, resourcePath, ex.getMessage()), ex);
        }
    }

    private byte[] send(RequestContext requestContext, String method, String resourcePath, Object body, String accept) {
        ConnectionProperties connectionProperties = requestContext.getConnectionProperties();
        String authorization = "Basic " + Base64.getEncoder().encodeToString(
            (connectionProperties.getUsername() + ":" + connectionProperties.getPassword()).getBytes(StandardCharsets.UTF_8));
        String url = connectionProperties.getURL() + API_PATH + resourcePath;
        try (CloseableHttpClient httpClient = httpClientsFactory.createHttpClient(sslConnectionSocketFactory)) {
            RequestBuilder request = RequestBuilder.create(method).setUri(url)
                .setHeader(HttpHeaders.AUTHORIZATION, authorization)
                .setHeader(HttpHeaders.ACCEPT, accept);
            if (!method.equals("GET")) {
                request.setHeader(CSRF_TOKEN_HEADER, fetchCsrfToken(httpClient, connectionProperties.getURL() + API_PATH, authorization));
            }
            if (body != null) {
                request.setEntity(new StringEntity(objectMapper.writeValueAsString(body), ContentType.APPLICATION_JSON));
            }
            try (CloseableHttpResponse response = httpClient.execute(request.build())) {
                int status = response.getStatusLine().getStatusCode();
                byte[] content = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
                if (status == HttpStatus.SC_NOT_FOUND && method.equals("GET")) {
                    return null;
                }
                if (status >= HttpStatus.SC_MULTIPLE_CHOICES) {
                    throw new IllegalStateException(String.format("%s %s answered HTTP %d: %s", method, url, status,
                        new String(content, StandardCharsets.UTF_8)));
                }
                return content;
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("%s %s failed: %s", method, url, ex.getMessage()), ex);
        }
    }

    private String fetchCsrfToken(CloseableHttpClient httpClient, String url, String authorization) throws IOException {
        RequestBuilder request = RequestBuilder.get(url)
            .setHeader(HttpHeaders.AUTHORIZATION, authorization)
            .setHeader(CSRF_TOKEN_HEADER, "Fetch");
        try (CloseableHttpResponse response = httpClient.execute(request.build())) {
            EntityUtils.consume(response.getEntity());
            if (response.getFirstHeader(CSRF_TOKEN_HEADER) == null) {
                throw new IllegalStateException(String.format("GET %s answered HTTP %d without a CSRF token", url, response.getStatusLine().getStatusCode()));
            }
            return response.getFirstHeader(CSRF_TOKEN_HEADER).getValue();
        }
    }
}
