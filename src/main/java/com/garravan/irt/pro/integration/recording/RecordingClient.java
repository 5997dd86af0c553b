package com.garravan.irt.pro.integration.recording;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;
import com.garravan.irt.pro.integration.recording.ws.IntegrationType;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectIn;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectOut;
import com.garravan.irt.pro.util.SpringWebServiceExtractor;

import org.springframework.ws.client.core.WebServiceTemplate;

/**
 * Client of the recording web service of the PROD component on a PI/PO system
 */
public class RecordingClient {

    public static final String SERVICE_PATH = "/IRTProdComponent/RecordingService";

    private final WebServiceTemplateFactory<WebServiceTemplate> webServiceTemplateFactory;

    public RecordingClient(WebServiceTemplateFactory<WebServiceTemplate> webServiceTemplateFactory) {
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    /**
     * Lets the PROD component record a test message as it records messages of the web application: kept for polling
     * (the answer names its id) or sent to the application's JMS queue
     */
    public MessageObjectOut testRecording(
        ConnectionProperties connectionProperties, String testMessage, String webApplicationId, IntegrationType integrationType
    ) {
        return new SpringWebServiceExtractor<MessageObjectIn, MessageObjectOut>().requestRemoteService(webServiceTemplateFactory, new WebServiceRequest<>(
            new MessageObjectIn(testMessage, webApplicationId, integrationType), MessageObjectOut.class, connectionProperties, SERVICE_PATH
        ));
    }
}
