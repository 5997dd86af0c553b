/*
 * Downloads the WSDL for one tracked object from the repository's "/rep/read/ext" endpoint and
 * returns the response body as raw bytes. The request is a single authenticated HTTP GET. The
 * tracked object's name supplies the query: its first two "|"-separated parts become KEY and its
 * third part becomes SWCGUID. Everything else in the query is fixed. Failures inside the request
 * code surface as ProApiException naming the object and its type.
 */
package com.garravan.irt.pro;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.pro.exception.ProApiException;
import com.garravan.irt.pro.util.SimpleQueryRequestUtils;

import java.nio.charset.StandardCharsets;

import javax.xml.bind.DatatypeConverter;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * Client for downloading wsdls from the pi Repository
 *
 */
@Slf4j
@RequiredArgsConstructor
public class WsdlClient {

    private final HttpClientsFactory httpClientsFactory;
    private final SSLConnectionSocketFactory sslSocketFactory;

    /**
     * Downloads wsdl of the tracked object
     *
     * @param connectionProperties
     * @param trackedObject
     * @return wsdl content as bytes
     */
    public byte[] downloadWsdl(ConnectionProperties connectionProperties, TrackedObject trackedObject) {
        try {
            // A fresh client is built on every call, always from the SSL socket factory given to
            // the constructor.
            HttpClient httpClient = httpClientsFactory.createHttpClient(sslSocketFactory);

            String userPassword = connectionProperties.getUsername() + ":" + connectionProperties.getPassword();
            // StringUtils.split drops empty tokens and returns null for a null name. A name such
            // as "Order|urn:a:b|guid1" gives KEY "Order|urn:a:b" and SWCGUID "guid1". A name with
            // fewer than three non-empty parts fails at the index access and ends up in the catch
            // below.
            String[] objectNameParts = StringUtils.split(trackedObject.getName(), "|");

            URIBuilder uriBuilder = new URIBuilder(String.format("%s/rep/read/ext", connectionProperties.getURL()));
            uriBuilder.addParameter("method", "WSDL");
            // TYPE is not fixed; it is mapped from the object's type by SimpleQueryRequestUtils.
            uriBuilder.addParameter("TYPE", SimpleQueryRequestUtils.getXiTypeIdByObjectType(trackedObject.getObjectType()));
            uriBuilder.addParameter("KEY", String.format("%s|%s", objectNameParts[0], objectNameParts[1]));
            uriBuilder.addParameter("VC", "SWC");
            uriBuilder.addParameter("SWCGUID", objectNameParts[2]);
            uriBuilder.addParameter("SP", "-1");
            uriBuilder.addParameter("UC", "true");
            uriBuilder.addParameter("release", "7.0");
            uriBuilder.addParameter("WSDL_SOAP_SERVER_FOR_OUTBOUND", "true");
            uriBuilder.addParameter("ADD_IFR_PROPERTIES", "false");
            uriBuilder.addParameter("WSDL_KIND", "portTypeBindingService");
            uriBuilder.addParameter("XSD_REMOVE_ALL_EMPTY_DOCU", "true");
            uriBuilder.addParameter("WSDL_SERVICE_NAME", "Invoice3MT");
            uriBuilder.addParameter("WSDL_PORT_NAMES", "Invoice3MT");
            uriBuilder.addParameter("WSDL_PORT_LOCATIONS", "http://www.example.org/");

            HttpGet request = new HttpGet(uriBuilder.build());
            // Credentials are sent as HTTP Basic: "username:password" encoded to Base64.
            // getBytes() with no argument uses the platform default charset.
            request.addHeader("Authorization", "Basic " + DatatypeConverter.printBase64Binary(userPassword.getBytes()));

            HttpResponse response = httpClient.execute(request);
            // Only status 200 is accepted. For any other status, the body is read as UTF-8 into
            // the exception message, so the server's error text is kept.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new ProApiException(String.format(
                    "Can't download wsdl for %s (%s). Code: %d, Message: %s",
                    trackedObject.getName(), trackedObject.getObjectType(), response.getStatusLine().getStatusCode(), IOUtils.toString(response.getEntity().getContent(), StandardCharsets.UTF_8)
                ));
            }

            // The whole body is buffered into memory before returning.
            return IOUtils.toByteArray(response.getEntity().getContent());
        } catch (Exception ex) {
            // The catch wraps every exception from the try block, including the status exception
            // above, so callers receive this shorter message with the original as the cause.
            throw new ProApiException(String.format("Can't download wsdl for %s (%s)", trackedObject.getName(), trackedObject.getObjectType()), ex);
        }
    }


}
