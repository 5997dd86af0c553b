/*
 * Sends one SOAP request per call. It asks the given factory for a WebServiceTemplate built from
 * the request's connection properties, assembles the endpoint URL, marshals the payload and
 * returns the response. A JAXBElement result is unwrapped to its value, and anything else is cast
 * to RES as is. Once the factory has produced a template, its connection is passed to
 * WebServiceHelper.shutdownConnection whether the exchange succeeds or throws.
 */
package com.garravan.irt.pro.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.client.core.WebServiceTemplate;

public class SpringWebServiceExtractor<REQ, RES> extends WebServiceExtractor<REQ, RES> {

    public RES requestRemoteService(WebServiceTemplateFactory delegatingFactory, WebServiceRequest<REQ, RES> requestBean) {
        WebServiceTemplate webServiceTemplate = null;
        try {
            ConnectionProperties properties = requestBean.getProperties();

            webServiceTemplate = (WebServiceTemplate) delegatingFactory.getTemplate(properties);

            StringBuilder urlBuilder = new StringBuilder("");
            if (properties.getProtocol().toUpperCase().equals("HTTPS")) {
                urlBuilder.append("https://");
            } else {
                urlBuilder.append("http://");
            }
            urlBuilder.append(properties.getHost());
            urlBuilder.append(":");
            urlBuilder.append(properties.getPort());
            urlBuilder.append(requestBean.getServicePath());
            String url = urlBuilder.toString();

            Object response = webServiceTemplate.marshalSendAndReceive(url, requestBean.getRequestPayload());
            if (response instanceof JAXBElement) {
                return (RES) ((JAXBElement) response).getValue();
            }
            return (RES) response;
        } finally {
            if (webServiceTemplate != null) {
                WebServiceHelper.shutdownConnection(webServiceTemplate);
            }
        }
    }

}
