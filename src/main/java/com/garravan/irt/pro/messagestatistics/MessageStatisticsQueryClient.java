/*
 * Queries one fixed servlet path on a host described by ConnectionProperties, using HTTP GET with
 * Basic authentication, and turns the XML reply into DTOs. Each public method fills a map of query
 * parameters and passes it to sendRequest. sendRequest builds the URI, runs the request on a
 * client created for that call and returns the body as UTF-8 text when the status is 200. A
 * matching static parse method then reads that text with the shared XmlMapper into generic maps
 * and lists. The parsers accept an element either as a single map or string or as a list, and wrap
 * any parse failure in ProApiException.
 */
package com.garravan.irt.pro.messagestatistics;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.pro.exception.ProApiException;
import com.garravan.irt.pro.messagestatistics.dto.MessageStatisticsQueryResults;
import com.garravan.irt.pro.messagestatistics.dto.ResultData;
import com.garravan.irt.pro.messagestatistics.dto.ResultMetadata;
import com.garravan.irt.pro.messagestatistics.dto.TimeIntervalData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Holds no per-request state: the two injected factories are reused for every call, while each
 * request gets its own HttpClient that is closed before sendRequest returns.
 */
public class MessageStatisticsQueryClient {

    private static final Logger log = LoggerFactory.getLogger(MessageStatisticsQueryClient.class);

    private final HttpClientsFactory httpClientsFactory;
    /**
     * Every public method hits this same path; only the query parameters decide which data the
     * reply carries.
     */
    private static final String MESSAGE_STATISTICS_OVERVIEW_PATH = "/mdt/messageoverviewqueryservlet";
    /**
     * Shared by all three parse methods and only used to read XML into untyped Map and List
     * structures.
     */
    private static final XmlMapper xmlMapper = new XmlMapper();
    /**
     * Handed to the client factory on every request, so all calls use the same TLS socket
     * settings.
     */
    private final SSLConnectionSocketFactory sslSocketFactory;

    /**
     * The qualifier makes Spring inject the factory bean with that name when several
     * HttpClientsFactory beans exist.
     */
    public MessageStatisticsQueryClient(@Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslSocketFactory) {
        this.httpClientsFactory = httpClientsFactory;
        this.sslSocketFactory = sslSocketFactory;
    }


    /**
     * Returns the message statistics query results in a view specified by <code>view</code>.
     *
     * @param properties     properties to connect to the PRO (host, port, protocol, username and password)
     * @param component      the PI/XI component name
     * @param view           the name of the view
     * @param begin          the start of the queried period
     * @param end            the end of the queried period
     * @param detailedStatus the detailed status filter for the messages
     * @return the message statistics query results
     * @throws URISyntaxException if the URI is malformed.
     * @throws IOException        if an I/O error occurs.
     */
    public MessageStatisticsQueryResults getMessageStatisticsQueryResults(
        ConnectionProperties properties,
        String component,
        String view,
        String begin,
        String end,
        String detailedStatus
    ) throws IOException, URISyntaxException {
        log.debug("#getMessageStatisticsQueryResults: component={}, view={}, begin={}, end={}, detailedStatus={}, properties={}", component, view, begin, end, detailedStatus, properties);

        // Parameter order in the query string follows HashMap iteration, not the order of the put
        // calls below.
        Map<String, String> params = new HashMap<>();
        params.put("component", component);
        params.put("view", view);
        params.put("begin", begin);
        params.put("end", end);
        params.put("detailedStatus", detailedStatus);

        String responseString = sendRequest(properties, params);
        return parseResultsFromResponse(responseString);
    }

    /**
     * Returns the PI component from the PRO.
     *
     * @param properties properties to connect to the PRO (host, port, protocol, username and password)
     * @return the first component starting with "af", or null if there is none
     * @throws URISyntaxException if the URI is malformed.
     * @throws IOException        if an I/O error occurs.
     */
    public String getPiComponent(ConnectionProperties properties) throws IOException, URISyntaxException {
        log.debug("#getPiComponent: properties={}", properties);

        // No query parameters are sent; the reply is read for its XIComponents element instead of
        // result data.
        String responseString = sendRequest(properties, new HashMap<>());
        return parsePiComponentFromResponse(responseString);
    }

    /**
     * Gets the monthly time intervals.
     *
     * @param properties properties to connect to the PRO (host, port, protocol, username and password)
     * @param component  the PI/XI component name
     * @param view       the name of the view
     * @return the monthly time intervals
     * @throws URISyntaxException if the URI is malformed.
     * @throws IOException        if an I/O error occurs.
     */
    public TimeIntervalData getMonthlyTimeIntervals(ConnectionProperties properties, String component, String view) throws IOException, URISyntaxException {
        log.debug("#getMonthlyTimeIntervals: component={}, view={}, properties={}", component, view, properties);

        // Only component and view are sent, with no begin or end, and the reply is read for its
        // Periods element.
        Map<String, String> params = new HashMap<>();
        params.put("component", component);
        params.put("view", view);

        String responseString = sendRequest(properties, params);
        return parseMonthlyIntervalsFromResponse(responseString);
    }

    private String sendRequest(ConnectionProperties properties, Map<String, String> params) throws IOException, URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder();
        // Lower-casing lets a protocol given as "HTTPS" or "Http" still yield a valid URI scheme.
        uriBuilder.setScheme(properties.getProtocol().toLowerCase());
        uriBuilder.setHost(properties.getHost());
        uriBuilder.setPort(Integer.parseInt(properties.getPort()));
        uriBuilder.setPath(MESSAGE_STATISTICS_OVERVIEW_PATH);
        params.forEach(uriBuilder::addParameter);

        // A new client per call, closed in the finally block, so no connection is kept between
        // requests.
        HttpClient httpClient = httpClientsFactory.createHttpClient(sslSocketFactory);
        HttpResponse response = null;

        try {
            URI uri = uriBuilder.build();
            HttpGet httpGet = new HttpGet(uri.toString());
            addAuthHeader(properties, httpGet);

            response = httpClient.execute(httpGet);
            // The body is read before the status is checked so that an error reply's text can go
            // into the exception message.
            InputStream content = response.getEntity().getContent();
            String stringContent = IOUtils.toString(content, StandardCharsets.UTF_8);
            // Only exactly 200 counts as success; any other code, other 2xx codes included, throws
            // with the query string, the code and the body.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new ProApiException(
                    String.format(
                        "Couldn't read by %s. Code: %d, Message: %s",
                        uri.getQuery(),
                        response.getStatusLine().getStatusCode(),
                        stringContent
                    )
                );
            }
            return stringContent;
        } finally {
            // closeQuietly copes with a null response, which is still null when execute throws,
            // and both closes run on success and on failure.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }
    }

    /**
     * XmlMapper drops the root element, so the map's keys are the root's children; for a reply
     * holding two Component elements "afA" and "isB", the list branch returns "afA", and a reply
     * with no entry starting with "af" returns null.
     */
    protected static String parsePiComponentFromResponse(String content) {
        try {
            Map responseMap = xmlMapper.readValue(content, Map.class);
            Map xiComponentsMap = (Map) responseMap.get("XIComponents");
            if (xiComponentsMap == null) {
                return null;
            }

            Object componentsObj = xiComponentsMap.get("Component");
            if (componentsObj == null) {
                return null;
            }

            // A single Component element comes back as a plain String rather than a one-item list.
            if (componentsObj instanceof String) {
                String component = (String) componentsObj;
                return component.startsWith("af") ? component : null;
            }

            // Any shape other than String is taken as a list; a different shape throws
            // ClassCastException, which the catch below wraps.
            List<String> components = (List) componentsObj;

            return components.stream().filter(value -> value.startsWith("af")).findAny().orElse(null);
        } catch (Exception ex) {
            // Every exception here, including casts and null dereferences, leaves as
            // ProApiException with the cause kept.
            throw new ProApiException("Couldn't parse PI component from response: " + ex.getMessage(), ex);
        }
    }

    /**
     * Keeps only Period elements whose Type is MONTHLY and gathers their Interval maps unchanged;
     * for one DAILY and one MONTHLY period with three intervals, the result holds those three maps
     * in reply order.
     */
    protected static TimeIntervalData parseMonthlyIntervalsFromResponse(String responseString) {
        try {
            Map responseMap = xmlMapper.readValue(responseString, Map.class);
            List<Map<String, String>> intervals = new ArrayList<>();

            Map<String, Object> periodsMap = (Map) responseMap.get("Periods");
            if (periodsMap != null) {
                Object periodElem = periodsMap.get("Period");
                // A lone Period is wrapped with List.of so the loop handles both shapes; a missing
                // Period leaves periods null and the loop is skipped.
                List<Map<String, Object>> periods = periodElem instanceof Map ? List.of((Map<String, Object>) periodElem) : (List) periodElem;
                if (periods != null) {
                    for (Map<String, Object> periodMap : periods) {
                        if (periodMap.get("Type").equals("MONTHLY")) {
                            Object intervalElem = periodMap.get("Interval");
                            // A MONTHLY period with one Interval yields a map; several yield a
                            // list, which is appended in order.
                            if (intervalElem instanceof Map) {
                                intervals.add((Map<String, String>) intervalElem);
                            } else {
                                List<Map<String, String>> monthlyIntervals = (List) intervalElem;
                                intervals.addAll(monthlyIntervals);
                            }
                        }
                    }
                }
            }
            // When Periods is absent the result still holds an empty interval list, never null.
            TimeIntervalData timeIntervalData = new TimeIntervalData();
            timeIntervalData.setIntervals(intervals);
            return timeIntervalData;
        } catch (Exception ex) {
            throw new ProApiException("Couldn't parse monthly intervals from response: " + ex.getMessage(), ex);
        }
    }

    /**
     * Result and Data are read independently: a missing Result gives metadata with null Code,
     * Details and Text, and a missing Data gives an empty ResultData.
     */
    protected static MessageStatisticsQueryResults parseResultsFromResponse(String content) {
        try {
            Map responseMap = xmlMapper.readValue(content, Map.class);
            Map<String, String> resultsMap = (Map) responseMap.get("Result");

            ResultMetadata resultMetadata = new ResultMetadata();
            if (resultsMap != null) {
                resultMetadata.setCode(resultsMap.get("Code"));
                resultMetadata.setDetails(resultsMap.get("Details"));
                resultMetadata.setText(resultsMap.get("Text"));
            }

            ResultData resultData = parseResultData(responseMap);

            MessageStatisticsQueryResults messageStatisticsQueryResults = new MessageStatisticsQueryResults();
            messageStatisticsQueryResults.setResultMetadata(resultMetadata);
            messageStatisticsQueryResults.setResultData(resultData);

            return messageStatisticsQueryResults;
        } catch (Exception ex) {
            throw new ProApiException("Couldn't parse result from response: " + ex.getMessage(), ex);
        }
    }

    private static ResultData parseResultData(Map responseMap) {
        ResultData resultData = new ResultData();
        // The cast is unchecked; the nested value types are only checked when fields are read in
        // the helpers below.
        Map<String, Map<String, List>> dataMap = (Map) responseMap.get("Data");
        if (dataMap != null) {
            parseColumns(resultData, dataMap);
            parseDataRows(resultData, dataMap);
        }

        return resultData;
    }

    private static void parseColumns(ResultData resultData, Map<String, Map<String, List>> dataMap) {
        Map<String, List> columnNamesMap = dataMap.get("ColumnNames");
        if (columnNamesMap == null) {
            return;
        }

        // Column names are stored in reply order, which is the order each row's entries are read
        // against.
        List<String> columnNames = columnNamesMap.get("Column");
        resultData.setColumnNames(columnNames);
    }

    private static void parseDataRows(ResultData resultData, Map<String, Map<String, List>> dataMap) {
        //"Data" - "DataRows" - "Row" can contain a Map<String, String> or a List<Map<String, String>>
        Map<String, List> dataRows = dataMap.get("DataRows");
        if (dataRows == null) {
            return;
        }

        // A missing Row leaves rowValues unset rather than empty.
        Object rowElem = dataRows.get("Row");
        if (rowElem == null) {
            return;
        }

        List<List<String>> rowValues = new ArrayList<>();
        // For two Row elements with entries "a,b" and "c,d" the list becomes [[a,b],[c,d]]; a
        // single Row becomes a one-item list.
        if (rowElem instanceof List) {
            for (Map<String, List> row : (List<Map<String, List>>) rowElem) {
                List<String> values = row.get("Entry");
                rowValues.add(values);
            }
        } else if (rowElem instanceof Map) {
            List<String> values = ((Map<String, List<String>>) rowElem).get("Entry");
            rowValues.add(values);
        }
        resultData.setRowValues(rowValues);
    }

    private void addAuthHeader(ConnectionProperties properties, HttpRequest httpRequest) {
        // Builds the HTTP Basic credential "user:password"; getBytes uses the platform default
        // charset, so non-ASCII credentials depend on the JVM setting.
        String userToken = properties.getUsername() + ":" + properties.getPassword();
        httpRequest.addHeader("Authorization", "Basic " + DatatypeConverter.printBase64Binary(userToken.getBytes()));
    }

}
