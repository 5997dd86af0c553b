package com.garravan.irt.pro.util;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Removes the Content-Length and Transfer-Encoding headers that the SOAP message already set (HttpClient sets
 * them itself and refuses requests that have them), and on demand the SOAPAction header
 */
public class RemoveSoapHeadersInterceptor implements HttpRequestInterceptor {

    private static final String SOAP_ACTION_HEADER = "SOAPAction";

    private final boolean removeSoapActionHeader;

    public RemoveSoapHeadersInterceptor(boolean removeSoapActionHeader) {
        this.removeSoapActionHeader = removeSoapActionHeader;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (request instanceof HttpEntityEnclosingRequest) {
            request.removeHeaders(HTTP.TRANSFER_ENCODING);
            request.removeHeaders(HTTP.CONTENT_LEN);
        }
        if (removeSoapActionHeader) {
            request.removeHeaders(SOAP_ACTION_HEADER);
        }
    }
}
