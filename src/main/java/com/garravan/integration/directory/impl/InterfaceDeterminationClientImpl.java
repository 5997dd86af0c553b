package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.InterfaceDeterminationClient;
import com.garravan.integration.directory.dto.InterfaceDetermination;
import com.garravan.integration.directory.dto.InterfaceDeterminationReadIn;
import com.garravan.integration.directory.dto.InterfaceDeterminationReadOut;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see InterfaceDeterminationClient
 */
public class InterfaceDeterminationClientImpl extends AbstractClient implements InterfaceDeterminationClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(InterfaceDeterminationClientImpl.class);
    private static final String SERVICE_PATH = "/InterfaceDeterminationInService/InterfaceDeterminationInImplBean";

    private final WebServiceExtractor<JAXBElement<InterfaceDeterminationReadIn>, InterfaceDeterminationReadOut> readExtractor;
    private final WebServiceTemplateFactory webServiceTemplateFactory;

    public InterfaceDeterminationClientImpl(WebServiceExtractor<JAXBElement<InterfaceDeterminationReadIn>, InterfaceDeterminationReadOut> readExtractor,
                                            WebServiceTemplateFactory webServiceTemplateFactory) {
        this.readExtractor = readExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    @Override
    public List<InterfaceDetermination> read(ConnectionProperties properties, List<MessageHeaderID> ids) {
        LOGGER.debug("#read(ConnectionProperties properties, List<MessageHeaderID> ids): {}, {}", properties, ids);
        InterfaceDeterminationReadIn requestPayload = objectFactory.createInterfaceDeterminationReadIn();
        requestPayload.getInterfaceDeterminationID().addAll(ids);
        requestPayload.setReadContext(ReadContextCode.USER);
        return readExtractor.requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
                objectFactory.createInterfaceDeterminationReadRequest(requestPayload), InterfaceDeterminationReadOut.class, properties, SERVICE_PATH)
        ).getInterfaceDetermination();
    }
}
