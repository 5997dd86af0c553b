/*
 * Stands in for the application's own component on an SAP PI/PO system (the PROD component): its recording web service
 * (a test message is stored for the web application, or sent to the application's JMS queue
 * jmsqueues/garravanIrtVP/IRTAgentQueue of the system's JMS provider) and the web service that hands out and deletes
 * the messages it stored, per web application. Served by a PiDirectoryStandIn (same port, user).
 */
package standin.pi;

import com.garravan.irt.pro.integration.recording.RecordingClient;
import com.garravan.irt.pro.integration.recording.StoredMessageClient;
import com.garravan.irt.pro.integration.recording.ws.DeleteStoredMessagesIn;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesIn;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesOut;
import com.garravan.irt.pro.integration.recording.ws.IntegrationType;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectIn;
import com.garravan.irt.pro.integration.recording.ws.MessageObjectOut;
import com.garravan.irt.pro.integration.recording.ws.StoredMessage;
import com.sun.net.httpserver.HttpExchange;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.jms.JMSException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang3.StringUtils;

import standin.pi.directory.PiDirectoryStandIn;
import standin.pi.ejb.PiEjbServer;

public class PiProdComponentStandIn {

    private static final String SUCCESS = "SUCCESS";
    private static final String JMS_QUEUE = "jmsqueues/garravanIrtVP/IRTAgentQueue";

    private final JAXBContext jaxbContext;
    private final PiEjbServer jmsProvider;
    private final Map<String, Stored> storedMessages = new LinkedHashMap<>();
    private boolean jmsQueueReachable = true;

    private PiProdComponentStandIn(PiEjbServer jmsProvider) throws Exception {
        this.jmsProvider = jmsProvider;
        jaxbContext = JAXBContext.newInstance(MessageObjectIn.class, MessageObjectOut.class, GetStoredMessagesIn.class, GetStoredMessagesOut.class,
            DeleteStoredMessagesIn.class);
    }

    public static PiProdComponentStandIn attach(PiDirectoryStandIn system, PiEjbServer jmsProvider) throws Exception {
        PiProdComponentStandIn component = new PiProdComponentStandIn(jmsProvider);
        system.addHandler(RecordingClient.SERVICE_PATH, component::handle);
        system.addHandler(StoredMessageClient.SERVICE_PATH, component::handle);
        return component;
    }

    public synchronized List<String> getStoredMessageIds() {
        return new ArrayList<>(storedMessages.keySet());
    }

    public synchronized void setJmsQueueReachable(boolean reachable) {
        jmsQueueReachable = reachable;
    }

    private synchronized void handle(HttpExchange exchange) throws Exception {
        Object response = answer(PiDirectoryStandIn.readSoapBody(exchange.getRequestBody(), jaxbContext));
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        StringWriter body = new StringWriter();
        marshaller.marshal(response, body);
        PiDirectoryStandIn.respond(exchange, 200, "text/xml; charset=utf-8", PiDirectoryStandIn.envelope(body.toString()));
    }

    private Object answer(Object request) {
        if (request instanceof MessageObjectIn) {
            MessageObjectIn message = (MessageObjectIn) request;
            if (StringUtils.isBlank(message.getWebApplicationId())) {
                return result("ERROR", "No web application id given");
            }
            if (message.getIntegrationType() == IntegrationType.JMS) {
                if (!jmsQueueReachable) {
                    return result("ERROR", "The JMS queue of web application " + message.getWebApplicationId() + " is not reachable");
                }
                try {
                    jmsProvider.send(JMS_QUEUE, message.getPayload());
                } catch (JMSException ex) {
                    return result("ERROR", ex.getMessage());
                }
                return result(SUCCESS, message.getPayload());
            }
            Stored stored = new Stored(message.getWebApplicationId(),
                new StoredMessage(UUID.randomUUID().toString(), new Date(), message.getPayload().getBytes(StandardCharsets.UTF_8)));
            storedMessages.put(stored.message.getMessageId(), stored);
            return result(SUCCESS, stored.message.getMessageId());
        }
        if (request instanceof GetStoredMessagesIn) {
            return storedMessages((GetStoredMessagesIn) request);
        }
        List<String> messageIds = ((DeleteStoredMessagesIn) request).getMessageIds();
        long deleted = messageIds.stream().filter(messageId -> storedMessages.remove(messageId) != null).count();
        return result(SUCCESS, deleted + " messages deleted");
    }

    private GetStoredMessagesOut storedMessages(GetStoredMessagesIn request) {
        List<Stored> selected = storedMessages.values().stream()
            .filter(stored -> stored.webApplicationId.equals(request.getWebApplicationId()))
            .filter(stored -> request.getMessageIds() == null || request.getMessageIds().contains(stored.message.getMessageId()))
            .filter(stored -> request.getStoredFrom() == null || !stored.message.getStoredAt().before(request.getStoredFrom()))
            .filter(stored -> request.getStoredTo() == null || !stored.message.getStoredAt().after(request.getStoredTo()))
            .filter(stored -> !request.isOnlyUnread() || !stored.read)
            .skip(request.getOffset() != null ? request.getOffset() : 0)
            .limit(request.getMaxResults() != null ? request.getMaxResults() : Long.MAX_VALUE)
            .collect(Collectors.toList());
        GetStoredMessagesOut out = new GetStoredMessagesOut();
        for (Stored stored : selected) {
            stored.read = true;
            StoredMessage message = stored.message;
            out.getStoredMessages().add(new StoredMessage(message.getMessageId(), message.getStoredAt(), request.isWithPayload() ? message.getPayload() : null));
        }
        return out;
    }

    private static MessageObjectOut result(String code, String message) {
        MessageObjectOut out = new MessageObjectOut();
        out.setResponseCode(code);
        out.setResponseMessage(message);
        return out;
    }

    private static final class Stored {
        private final String webApplicationId;
        private final StoredMessage message;
        private boolean read;

        private Stored(String webApplicationId, StoredMessage message) {
            this.webApplicationId = webApplicationId;
            this.message = message;
        }
    }
}
