/*
 * Reads an agent's global XI adapter logging and staging settings by driving its web
 * administration UI over HTTP. A GET opens the system properties application with Basic
 * authentication. The hidden window and secure ids parsed from that page are sent with three form
 * POSTs that replay the UI steps in a fixed order: tab switch, services filter, property filter.
 * The last response is scanned with one regex that yields property names and their escaped values,
 * and each value goes to the property named most recently before it. A failed request, permission
 * page or login page ends in an ApplicationException.
 */
package com.garravan.irt.service.webpagescraping;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.service.webpagescraping.dto.AgentGlobalConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class AgentGlobalConfigurationService {

    private static final Logger log = LoggerFactory.getLogger(AgentGlobalConfigurationService.class);

    // Web Dynpro SAPEVENTQUEUE payloads replaying the UI steps in the system properties application
    private static final String SWITCH_TO_SERVICES_TAB =
            "TabStrip_TabSelect\ue002Id\ue004CEPJICNK.ConfigurationPropertiesCompView.DetailsTabStrip\ue005ItemId\ue004CEPJICNK.ConfigurationPropertiesCompView.Tab_2\ue005ItemIndex\ue0041\ue003\ue002ClientAction\ue004submit\ue003\ue002urEventName\ue004TabSelect\ue003\ue001Form_Request\ue002Id\ue004...form\ue005Async\ue004false\ue005FocusInfo\ue004@{\"sFocussedId\": \"CEPJICNK.ConfigurationPropertiesCompView.Tab_2-focus\"}\ue005Hash\ue004\ue005DomChanged\ue004false\ue005IsDirty\ue004false\ue003\ue002EnqueueCardinality\ue004single\ue003\ue002\ue003";

    /**
     * The Value entry is the text typed into the services table filter cell; its Change and Enter
     * events travel together in one queue, so one POST both sets and applies the filter.
     */
    private static final String SEARCH_XPI_ADAPTER_XI_SERVICE =
            "InputField_Change\ue002Id\ue004CEPJICNK.ConfigurationPropertiesCompView.ServicesTable:2147483641\ue005Value\ue004XPI Adapter: XI\ue003\ue002Delay\ue004full\ue003\ue002urEventName\ue004INPUTFIELDCHANGE\ue003\ue001InputField_Enter\ue002Id\ue004CEPJICNK.ConfigurationPropertiesCompView.ServicesTable:2147483641\ue003\ue002ClientAction\ue004submit\ue003\ue002urEventName\ue004Enter\ue003\ue001Form_Request\ue002Id\ue004...form\ue005Async\ue004false\ue005FocusInfo\ue004@{\"iCursorPosX\": 2, \"iSelectionStart\": 2, \"iSelectionEnd\": 2, \"bNavigation\": true, \"sFocussedId\": \"CEPJICNK.ConfigurationPropertiesCompView.ServicesTable:2147483641\", \"sApplyControlId\": \"CEPJICNK.ConfigurationPropertiesCompView.ServicesTable:2147483641\"}\ue005Hash\ue004\ue005DomChanged\ue004false\ue005IsDirty\ue004false\ue003\ue002EnqueueCardinality\ue004single\ue003\ue002\ue003";

    /**
     * Same shape as the services search, filtering the property table on the wildcard name
     * xiadapter.*.conf; only the response to this step is parsed for values.
     */
    private static final String SEARCH_XI_ADAPTER_CONF =
            "InputField_Change\ue002Id\ue004CEPJICNKMHFL.ConfigurationPropertyTableView.Table:2147483641\ue005Value\ue004xiadapter.*.conf\ue003\ue002Delay\ue004full\ue003\ue002urEventName\ue004INPUTFIELDCHANGE\ue003\ue001InputField_Enter\ue002Id\ue004CEPJICNKMHFL.ConfigurationPropertyTableView.Table:2147483641\ue003\ue002ClientAction\ue004submit\ue003\ue002urEventName\ue004Enter\ue003\ue001Form_Request\ue002Id\ue004...form\ue005Async\ue004false\ue005FocusInfo\ue004@{\"iCursorPosX\": 16, \"iSelectionStart\": 16, \"iSelectionEnd\": 16, \"bNavigation\": true, \"sFocussedId\": \"CEPJICNKMHFL.ConfigurationPropertyTableView.Table:2147483641\", \"sApplyControlId\": \"CEPJICNKMHFL.ConfigurationPropertyTableView.Table:2147483641\"}\ue005Hash\ue004\ue005DomChanged\ue004false\ue005IsDirty\ue004false\ue003\ue002EnqueueCardinality\ue004single\ue003\ue002\ue003";

    // Matches either a property name (xiadapter.stage.conf / xiadapter.logger.conf) or an HTML-escaped configuration value
    private static final Pattern XI_ADAPTER_CONF_PROPERTIES_PATTERN = Pattern.compile(
            "(?<=>)(xiadapter\\.(?>stage|logger)\\.conf)(?=<)|(?<=>|value=\")((?>,?(?>BI|VI|MS|AM|VO|&quot;)(?>&#x3d;|&#x20;)(?>\\d{1,2}|&quot;))"
                    + "+)(?=[<\"])"
    );

    /**
     * Used to build a fresh client on each fetch; no client is kept between calls.
     */
    private final HttpClientsFactory httpClientsFactory;

    public AgentGlobalConfigurationService(
            @Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory
    ) {
        this.httpClientsFactory = httpClientsFactory;
    }

    /**
     * The GET must come first because its page carries the ids that each POST echoes back. All
     * four requests share one client, which is closed when the method returns. The IOException
     * caught here comes from closing the client, since executeRequest wraps its own.
     */
    public AgentGlobalConfiguration fetchAgentGlobalConfiguration(Agent agent) {
        log.debug("#fetchAgentGlobalConfiguration(Agent agent): {}", agent);
        try (
                CloseableHttpClient httpClient = httpClientsFactory.getHttpClientBuilder()
                        .setUserAgent("Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36")
                        .build()
        ) {

            String systemPropertiesPage = executeGetRequestToOpenSystemPropertiesPage(agent, httpClient);
            // Ids not found in the page stay null and are still added to each POST form; nothing
            // checks for them here.
            SapWdParameters sapWdParameters = SapWdParameters.parse(systemPropertiesPage);

            String globalConfigurationPage = executePostRequestsToFetchGlobalConfigurationPage(httpClient, agent, sapWdParameters);
            return buildAgentGlobalConfiguration(globalConfigurationPage);
        } catch (IOException ex) {
            throw new ApplicationException("IOException occurred while executing request: ", ex);
        }
    }

    /**
     * The protocol enum's name() becomes the scheme. encode() percent-encodes the query, so the
     * trailing # of applicationViewID is sent as %23 rather than starting a fragment.
     */
    private String executeGetRequestToOpenSystemPropertiesPage(Agent agent, CloseableHttpClient httpClient) {
        URI systemPropertiesUrl = UriComponentsBuilder.newInstance()
                .scheme(agent.getProtocol().name())
                .host(agent.getHost())
                .port(agent.getPort())
                .path("/webdynpro/resources/sap.com/tc~lm~itsam~ui~mainframe~wd/FloorPlanApp")
                .queryParam("applicationID", "com.sap.itsam.cfg.java.systemproperties")
                .queryParam("applicationViewID", "systemproperties#")
                .build()
                .encode()
                .toUri();

        HttpGet httpGet = new HttpGet(systemPropertiesUrl);
        // Only this GET sets an Authorization header; the POSTs that follow set none of their own.
        httpGet.setHeader(WebPageScrapingOperations.getBasicAuthHeader(agent));
        return executeRequest(httpClient, httpGet);
    }

    private String executePostRequestsToFetchGlobalConfigurationPage(
            CloseableHttpClient httpClient,
            Agent agent,
            SapWdParameters sapWdParameters
    ) {
        // Same path as the GET but without query parameters; all three POSTs target it.
        URI uri = UriComponentsBuilder.newInstance()
                .scheme(agent.getProtocol().name())
                .host(agent.getHost())
                .port(agent.getPort())
                .path("/webdynpro/resources/sap.com/tc~lm~itsam~ui~mainframe~wd/FloorPlanApp")
                .build()
                .encode()
                .toUri();

        // Order matters and only the last body is returned; the first two responses are checked
        // for errors by executeRequest and then discarded.
        executePostRequestWithSapWdParametersAndSapEventQueueValue(httpClient, uri, sapWdParameters, SWITCH_TO_SERVICES_TAB);

        executePostRequestWithSapWdParametersAndSapEventQueueValue(httpClient, uri, sapWdParameters, SEARCH_XPI_ADAPTER_XI_SERVICE);

        return executePostRequestWithSapWdParametersAndSapEventQueueValue(httpClient, uri, sapWdParameters, SEARCH_XI_ADAPTER_CONF);
    }

    /**
     * Sends the four id fields plus one event queue string as a url-encoded form, so the ids
     * parsed once from the GET are reused unchanged for every step.
     */
    private String executePostRequestWithSapWdParametersAndSapEventQueueValue(
            CloseableHttpClient httpClient,
            URI uri,
            SapWdParameters sapWdParameters,
            String sapEventQueueValue
    ) {
        HttpPost httpPost = new HttpPost(uri);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sap-wd-appwndid", sapWdParameters.getSapWdAppwndid()));
        params.add(new BasicNameValuePair("sap-wd-cltwndid", sapWdParameters.getSapWdCltwndid()));
        params.add(new BasicNameValuePair("sap-wd-norefresh", sapWdParameters.getSapWdNoRefresh()));
        params.add(new BasicNameValuePair("sap-wd-secure-id", sapWdParameters.getSapWdSecureId()));
        params.add(new BasicNameValuePair("SAPEVENTQUEUE", sapEventQueueValue));
        // The event strings contain characters outside ISO-8859-1, the form entity's default
        // charset, so UTF-8 is given explicitly to percent-encode them as multi-byte sequences.
        httpPost.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
        return executeRequest(httpClient, httpPost);
    }

    private String executeRequest(CloseableHttpClient httpClient, HttpRequestBase httpRequestBase) {
        try (
                CloseableHttpResponse httpResponse = httpClient.execute(httpRequestBase);
                InputStream content = httpResponse.getEntity().getContent()
        ) {
            // The whole body is read as UTF-8 before any check, because all three checks below
            // need it; the response and its stream are both closed by the try.
            String responseBody = IOUtils.toString(content, StandardCharsets.UTF_8);
            // Matched in its HTML-escaped form, with spaces as &#x20;, as it appears in the page
            // source; an unescaped rendering of the same sentence would not match.
            if (responseBody.contains("You&#x20;do&#x20;not&#x20;have&#x20;permission&#x20;to&#x20;view&#x20;this&#x20;application")) {
                throw new ApplicationException(
                        "The user doesn't have permissions to fetch global configuration automatically. "
                                + "Please assign a role 'NWA_READONLY' to the user or define these settings manually."
                );
            }
            // A login form is recognized only when both the User and Password labels appear;
            // either one alone passes.
            if (
                    responseBody.contains("<label class=\"urLblStdNew\"><nobr>User<span class=urLblReq>&nbsp;*</span></nobr></label>")
                            && responseBody.contains(
                            "<label class=\"urLblStdNew\" for=\"logonpassfield\"><nobr>Password<span class=urLblReq>&nbsp;*</span></nobr></label>"
                    )
            ) {
                throw new ApplicationException("User credentials seems to be wrong. Please check it.");
            }
            // The status is checked after the content checks, so a permission or login page served
            // with 200 still fails with its own message. Any other status, including other 2xx
            // codes, fails with the full body in the message.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                throw new ApplicationException(
                        String.format(
                                "Can't execute request to %s. Status code: %d. Response body: %s",
                                httpRequestBase.getURI(),
                                httpResponse.getStatusLine().getStatusCode(),
                                responseBody
                        )
                );
            }

            return responseBody;
        } catch (IOException ex) {
            throw new ApplicationException("IOException occurred while executing request: ", ex);
        }
    }

    private AgentGlobalConfiguration buildAgentGlobalConfiguration(String globalConfigurationPage) {
        AgentGlobalConfiguration agentGlobalConfiguration = new AgentGlobalConfiguration();
        boolean needToHandleLoggerConf = false;
        boolean handleToHandleStageConf = false;
        // Two alternatives: a name xiadapter.stage.conf or xiadapter.logger.conf between '>' and
        // '<'; or, after '>' or value=", a run of entries, each an optional comma, one of BI, VI,
        // MS, AM, VO or &quot;, then &#x3d; or &#x20;, then one or two digits or &quot;, ending
        // before '<' or '"'. For example, >BI&#x3d;1,VI&#x3d;2< yields BI&#x3d;1,VI&#x3d;2.
        Matcher matcherRes = XI_ADAPTER_CONF_PROPERTIES_PATTERN.matcher(globalConfigurationPage);
        // The two flags form a small state machine: a name match selects which setter takes the
        // values that follow, until the next name. Values before any name are dropped, and each
        // later value under the same name is passed to its setter again.
        while (matcherRes.find()) {
            String value = matcherRes.group();
            if (value.equals("xiadapter.logger.conf")) {
                needToHandleLoggerConf = true;
                handleToHandleStageConf = false;
                continue;
            }
            if (value.equals("xiadapter.stage.conf")) {
                needToHandleLoggerConf = false;
                handleToHandleStageConf = true;
                continue;
            }

            // Turns the entities back into characters, e.g. BI&#x3d;1,VI&#x3d;2 becomes BI=1,VI=2.
            String confValue = StringEscapeUtils.unescapeHtml4(value);

            if (StringUtils.isNotEmpty(confValue)) {
                if (needToHandleLoggerConf) {
                    agentGlobalConfiguration.setGlobalIcoLoggingConfiguration(confValue);
                } else if (handleToHandleStageConf) {
                    agentGlobalConfiguration.setGlobalIcoStagingConfiguration(confValue);
                }
            }
        }

        // Called whether or not any value was found in the page.
        agentGlobalConfiguration.normalize();

        return agentGlobalConfiguration;
    }
}
