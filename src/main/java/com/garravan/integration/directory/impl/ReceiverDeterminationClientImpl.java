/*
 * Reads receiver determinations from one remote web service path. read builds a payload that lists
 * the requested IDs with read context USER and wraps it in a JAXBElement. It then bundles that
 * with the connection properties and the expected response class into a WebServiceRequest, and
 * passes the request with the template factory to readExtractor. The determinations come back
 * exactly as the response holds them. Only the constructor with arguments sets the extractors and
 * factory.
 */
package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.ReceiverDeterminationClient;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.ObjectFactory;
import com.garravan.integration.directory.dto.ReadContextCode;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.integration.directory.dto.ReceiverDeterminationCreateChangeIn;
import com.garravan.integration.directory.dto.ReceiverDeterminationQueryIn;
import com.garravan.integration.directory.dto.ReceiverDeterminationQueryOut;
import com.garravan.integration.directory.dto.ReceiverDeterminationReadIn;
import com.garravan.integration.directory.dto.ReceiverDeterminationReadOut;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see ReceiverDeterminationClient
 */
public class ReceiverDeterminationClientImpl extends AbstractClient implements ReceiverDeterminationClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReceiverDeterminationClientImpl.class);
    /**
     * Carried by every WebServiceRequest that read builds.
     */
    private static final String SERVICE_PATH = "/ReceiverDeterminationInService/ReceiverDeterminationInImplBean";

    private WebServiceExtractor<JAXBElement<ReceiverDeterminationQueryIn>, ReceiverDeterminationQueryOut> queryExtractor;
    private WebServiceExtractor<JAXBElement<ReceiverDeterminationReadIn>, ReceiverDeterminationReadOut> readExtractor;
    private WebServiceExtractor<JAXBElement<ReceiverDeterminationCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor;
    /**
     * Passed unchanged into the extractor call so the extractor can obtain its web service
     * template.
     */
    private WebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * Leaves every extractor and the template factory null; only the other constructor assigns
     * them.
     */
    public ReceiverDeterminationClientImpl() {
    }

    /**
     * Stores the extractors and factory exactly as given, with no null checks.
     */
    public ReceiverDeterminationClientImpl(
            WebServiceExtractor<JAXBElement<ReceiverDeterminationQueryIn>, ReceiverDeterminationQueryOut> queryExtractor,
            WebServiceExtractor<JAXBElement<ReceiverDeterminationReadIn>, ReceiverDeterminationReadOut> readExtractor,
            WebServiceExtractor<JAXBElement<ReceiverDeterminationCreateChangeIn>, ConfigurationObjectModifyOut> saveChangeExtractor,
            WebServiceTemplateFactory webServiceTemplateFactory
    ) {
        this.queryExtractor = queryExtractor;
        this.readExtractor = readExtractor;
        this.saveChangeExtractor = saveChangeExtractor;
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    /**
     * For example, IDs [a, b] produce one request carrying both IDs. An empty list sends a request
     * with no IDs, and a null list makes addAll throw NullPointerException.
     */
    @Override
    public List<ReceiverDetermination> read(ConnectionProperties properties,
                                            List<MessageHeaderID> receiverDeterminationIds) throws DirectoryOperationException {
        LOGGER.debug("#read(ConnectionProperties properties, List<MessageHeaderID> receiverDeterminationIds): {}, {}", properties, receiverDeterminationIds);

        // A new local ObjectFactory is created on each call, and both the payload and its request
        // wrapper come from it.
        ObjectFactory objectFactory = new ObjectFactory();

        ReceiverDeterminationReadIn requestPayload =
                objectFactory.createReceiverDeterminationReadIn();

        requestPayload.getReceiverDeterminationID().addAll(receiverDeterminationIds);
        // Every read uses the USER read context; callers cannot choose another.
        requestPayload.setReadContext(ReadContextCode.USER);

        JAXBElement<ReceiverDeterminationReadIn> request =
                objectFactory.createReceiverDeterminationReadRequest(requestPayload);

        WebServiceRequest<JAXBElement<ReceiverDeterminationReadIn>, ReceiverDeterminationReadOut> requestBean =
                new WebServiceRequest<>(request, ReceiverDeterminationReadOut.class, properties, SERVICE_PATH);

        // The determinations list is taken straight from the extractor's response, with no mapping
        // or error check.
        return readExtractor
                .requestRemoteService(webServiceTemplateFactory, requestBean)
                .getReceiverDetermination();
    }
}
