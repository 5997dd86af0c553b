/*
 * Forwards an incoming servlet request to a local monitoring agent on a configurable port and
 * returns the agent's reply to the caller. proxyRequest builds the target URI, copies the request
 * headers, and sends the request through a RestTemplate whose error handler reports no errors, so
 * the agent's status is passed back unchanged. When the feature state allows it, responses for
 * matching script files are rewritten as text so that the UI sends the stored bearer token on its
 * requests.
 */
package com.garravan.irt.service;

import com.garravan.integration.common.factory.CustomHttpComponentsClientHttpRequestFactory;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.config.LogonMode;
import com.garravan.irt.rest.dto.AppConfigDto;
import com.garravan.irt.service.configuration.AppConfigService;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.SetUtils;
import org.apache.http.client.HttpClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Service;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class InstanceMonitoringProxyService {

    /**
     * The trailing comma lets this property be inserted directly before the existing response
     * property in the same object literal.
     */
    private static final String REQUEST_INTERCEPTOR = "request:function(config){const token=localStorage.getItem('IRT-AUTH-TOKEN');if(token){config.headers['Authorization']='Bearer '+token;}return config;},";
    private static final String RESPONSE_INTERCEPTOR_BEGIN_0_13_6 = "response:function(e){var t=e.headers(\"Glowroot-Layout-Version\")";
    private static final String RESPONSE_INTERCEPTOR_BEGIN_0_14_0 = "response:function(e){var i,t=e.headers(\"Glowroot-Layout-Version\")";
    /**
     * Picks the marker by JVM version string: "1.8.0_292" starts with "1." and selects the first
     * marker, while "11.0.2" or "17" select the second.
     */
    private static final String RESPONSE_INTERCEPTOR_BEGIN = System.getProperty("java.version").startsWith("1.")
        ? RESPONSE_INTERCEPTOR_BEGIN_0_13_6
        : RESPONSE_INTERCEPTOR_BEGIN_0_14_0;
    private static final String FIRST_STATEMENT_IN_RUN_FUNCTION = "e.onSuccess({},function(){i.$broadcast(\"gtStateChangeSuccess\")})";
    private static final String GLOBAL_AJAX_CONFIG_TO_ADD_BEARER_TOKEN = "$.ajaxSetup({beforeSend:function(xhr){const token=localStorage.getItem('IRT-AUTH-TOKEN');if(token){xhr.setRequestHeader('Authorization','Bearer '+token);}}});";
    /**
     * Used with String.matches, so the whole request URI must match; "/x/scripts/scripts.a1b2.js"
     * does, while "/x/scripts/other.js" does not.
     */
    private static final String SCRIPTS_REGEX = ".*?/scripts/scripts.*?\\.js";

    private final RestTemplate restTemplate;
    private final boolean addRequestInterceptor;
    private final int instanceMonitoringPort;

    public InstanceMonitoringProxyService(AppConfigService appConfigService,
                                          @Value("${irt.config.instance-monitoring.port:4000}") int instanceMonitoringPort) {
        HttpClientsFactory httpClientsFactory = new HttpClientsFactory();
        HttpClient httpClient = httpClientsFactory
            .getHttpClientBuilder()
            .setUserAgent("Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36")
            .build();
        this.restTemplate = new RestTemplate(new CustomHttpComponentsClientHttpRequestFactory(httpClient));
        // With hasError returning false, 4xx and 5xx replies come back as normal ResponseEntity
        // values instead of exceptions, so their status and body reach the caller.
        this.restTemplate.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) {
                return false;
            }
        });
        this.instanceMonitoringPort = instanceMonitoringPort;
        AppConfigDto featuresState = appConfigService.getFeaturesState();
        // The feature state is read once at construction, so changing the logon mode later has no
        // effect until the bean is created again.
        this.addRequestInterceptor = featuresState.getLogonMode() != LogonMode.BTP_MODE;
    }

    public ResponseEntity<byte[]> proxyRequest(HttpServletRequest request, byte[] body) {
        // build(true) treats the path and query as already encoded, so they are forwarded as
        // received rather than encoded a second time.
        URI uri = UriComponentsBuilder
            .fromUriString(String.format("http://localhost:%d", instanceMonitoringPort))
            .path(request.getRequestURI())
            .query(request.getQueryString())
            .build(true)
            .toUri();

        HttpEntity<byte[]> entity = new HttpEntity<>(body, copyHeaders(request));

        ResponseEntity<byte[]> agentResponse = restTemplate.exchange(
            uri,
            HttpMethod.valueOf(request.getMethod()),
            entity,
            byte[].class
        );

        // The body may be null, for example for an empty reply, which also skips the rewrite
        // below.
        byte[] responseBody = agentResponse.getBody();
        // Patch the monitoring UI scripts so that its requests carry the bearer token
        if (addRequestInterceptor && responseBody != null && request.getRequestURI().matches(SCRIPTS_REGEX)) {

            String responseBodyAsString = new String(responseBody, StandardCharsets.UTF_8);

            StringBuilder sb = new StringBuilder(responseBodyAsString);
            // If a marker is not found, that insertion is skipped and the script is otherwise
            // returned as received.
            int responseInterceptorIndex = sb.indexOf(RESPONSE_INTERCEPTOR_BEGIN);
            if (responseInterceptorIndex != -1) {
                sb.insert(responseInterceptorIndex, REQUEST_INTERCEPTOR);
            }


            // This search runs after the first insertion, so it finds the position in the updated
            // text rather than using an index that has gone stale.
            int indexOfFirstStatementInRunFunction = sb.indexOf(FIRST_STATEMENT_IN_RUN_FUNCTION);
            if (indexOfFirstStatementInRunFunction != -1) {
                sb.insert(indexOfFirstStatementInRunFunction, GLOBAL_AJAX_CONFIG_TO_ADD_BEARER_TOKEN);
            }

            responseBody = sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        // Transfer-encoding and content-length are dropped because a rewritten body no longer has
        // the length the agent reported, and the server sets these headers for the new body.
        return ResponseEntity
            .status(agentResponse.getStatusCode())
            .headers(copyHeaders(agentResponse, SetUtils.hashSet("transfer-encoding", "content-length")))
            .body(responseBody);
    }


    /**
     * getHeader returns only the first value of each header name, so each repeated request header
     * is forwarded with a single value.
     */
    private HttpHeaders copyHeaders(HttpServletRequest request) {
        HttpHeaders headers = new HttpHeaders();
        Enumeration<String> headerNames = request.getHeaderNames();

        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            headers.set(headerName, request.getHeader(headerName));
        }

        return headers;
    }

    private HttpHeaders copyHeaders(ResponseEntity<byte[]> agentResponse, Set<String> headersToIgnore) {
        HttpHeaders responseHeaders = new HttpHeaders();

        for (String headerName : agentResponse.getHeaders().keySet()) {
            // Header names are compared in lowercase, so "Content-Length" and "content-length" are
            // both ignored.
            if (!headersToIgnore.contains(headerName.toLowerCase(Locale.ROOT))) {
                // Because set replaces any earlier value, only the last value of a header with
                // several values remains.
                ListUtils
                    .defaultIfNull(agentResponse.getHeaders().get(headerName), new ArrayList<>())
                    .forEach(value -> responseHeaders.set(headerName, value));
            }
        }
        return responseHeaders;
    }

}
