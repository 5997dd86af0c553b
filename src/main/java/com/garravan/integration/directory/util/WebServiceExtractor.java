package com.garravan.integration.directory.util;

/**
 * Sends a web service request and extracts the response payload
 */
public abstract class WebServiceExtractor<REQ, RES> {

    public abstract RES requestRemoteService(WebServiceTemplateFactory templateFactory, WebServiceRequest<REQ, RES> requestBean);
}
