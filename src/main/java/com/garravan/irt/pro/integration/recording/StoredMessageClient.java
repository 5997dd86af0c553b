package com.garravan.irt.pro.integration.recording;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;
import com.garravan.irt.pro.integration.recording.ws.DeleteStoredMessagesIn;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesIn;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesOut;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectOut;
import com.garravan.irt.pro.util.SpringWebServiceExtractor;

import java.util.Date;
import java.util.List;

import org.springframework.ws.client.core.WebServiceTemplate;

/**
 * Client of the web service of the PROD component on a PI/PO system that hands out the messages it stored
 */
public class StoredMessageClient {

    public static final String SERVICE_PATH = "/IRTProdComponent/StoredMessageService";

    private final WebServiceTemplateFactory<WebServiceTemplate> webServiceTemplateFactory;

    public StoredMessageClient(WebServiceTemplateFactory<WebServiceTemplate> webServiceTemplateFactory) {
        this.webServiceTemplateFactory = webServiceTemplateFactory;
    }

    /**
     * @param messageIds  null for all; storedFrom, storedTo, offset and maxResults null for no limit
     * @param onlyUnread  only messages not handed out before (all that are handed out count as read)
     * @param withPayload with the messages' payloads
     */
    public GetStoredMessagesOut getStoredMessages(
        ConnectionProperties connectionProperties, String webApplicationId, List<String> messageIds, Date storedFrom, Date storedTo,
        boolean onlyUnread, boolean withPayload, Integer offset, Integer maxResults
    ) {
        GetStoredMessagesIn request = new GetStoredMessagesIn();
        request.setWebApplicationId(webApplicationId);
        request.setMessageIds(messageIds);
        request.setStoredFrom(storedFrom);
        request.setStoredTo(storedTo);
        request.setOnlyUnread(onlyUnread);
        request.setWithPayload(withPayload);
        request.setOffset(offset);
        request.setMaxResults(maxResults);
        return new SpringWebServiceExtractor<GetStoredMessagesIn, GetStoredMessagesOut>().requestRemoteService(webServiceTemplateFactory,
            new WebServiceRequest<>(request, GetStoredMessagesOut.class, connectionProperties, SERVICE_PATH));
    }

    public MessageObjectOut deleteStoredMessages(ConnectionProperties connectionProperties, List<String> messageIds) {
        return new SpringWebServiceExtractor<DeleteStoredMessagesIn, MessageObjectOut>().requestRemoteService(webServiceTemplateFactory,
            new WebServiceRequest<>(new DeleteStoredMessagesIn(messageIds), MessageObjectOut.class, connectionProperties, SERVICE_PATH));
    }
}
