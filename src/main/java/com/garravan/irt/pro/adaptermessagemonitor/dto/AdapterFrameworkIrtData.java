/*
 * Flattens one adapter-framework message record into a serializable DTO of plain strings and
 * dates. In the source record most values are wrapped in JAXBElement and any level may be absent.
 * buildFromAdapterFrameworkData unwraps each field null-safely, so a missing wrapper, value or
 * nested name yields null instead of an exception. The resulting object is then read in two ways:
 * getCompressedMessageInterface builds a pipe-joined routing key, and
 * createProMonitoredMessageMetadata copies the fields into a metadata object for a given monitored
 * message id.
 */
package com.garravan.irt.pro.adaptermessagemonitor.dto;

import com.garravan.irt.common.model.monitoring.ProMonitoredMessageMetadata;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageInterface;
import com.garravan.irt.pro.adaptermessagemonitor.ws.data.MessageParty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

/**
 * Lombok generates getters, setters and toString for every field. equals/hashCode use only
 * messageId, so two records with the same id compare equal even if their status or times differ.
 * Two records whose ids are both null also compare equal.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class AdapterFrameworkIrtData implements Serializable {

    @EqualsAndHashCode.Include
    private String messageId;
    private String direction;
    private Date startTime;
    private Date endTime;
    private String messageKey;
    private String qualityOfService;
    private String referenceId;
    private String senderName;
    private String senderParty;
    private String receiverName;
    private String receiverParty;
    private String interfaceName;
    private String interfaceNamespace;
    private String senderInterfaceName;
    private String senderInterfaceNamespace;
    private String receiverInterfaceName;
    private String receiverInterfaceNamespace;
    private String status;
    private String scenarioIdentifier;
    private String parentId;

    // these fields are not filled by buildFromAdapterFrameworkData
    private String groupId;
    private String outboundGroupId;

    /**
     * Each setter below follows the same pattern: check the JAXBElement wrapper, then its value,
     * before reading. Fields such as groupId are left null by this method.
     */
    public static AdapterFrameworkIrtData buildFromAdapterFrameworkData(AdapterFrameworkData adapterFrameworkData) {
        AdapterFrameworkIrtData adapterFrameworkIrtData = new AdapterFrameworkIrtData();

        adapterFrameworkIrtData.setDirection(adapterFrameworkData.getDirection() != null ? adapterFrameworkData.getDirection().getValue() : null);
        // Times go XMLGregorianCalendar → GregorianCalendar → Date, which keeps the instant,
        // including its zone offset, as epoch milliseconds.
        adapterFrameworkIrtData.setStartTime(
            adapterFrameworkData.getStartTime() != null && adapterFrameworkData.getStartTime().getValue() != null
                ? adapterFrameworkData.getStartTime().getValue().toGregorianCalendar().getTime()
                : null
        );
        adapterFrameworkIrtData.setEndTime(
            adapterFrameworkData.getEndTime() != null && adapterFrameworkData.getEndTime().getValue() != null
                ? adapterFrameworkData.getEndTime().getValue().toGregorianCalendar().getTime()
                : null
        );
        adapterFrameworkIrtData.setMessageId(adapterFrameworkData.getMessageID() != null ? adapterFrameworkData.getMessageID().getValue() : null);
        adapterFrameworkIrtData.setMessageKey(adapterFrameworkData.getMessageKey() != null ? adapterFrameworkData.getMessageKey().getValue() : null);
        adapterFrameworkIrtData.setQualityOfService(adapterFrameworkData.getQualityOfService() != null ? adapterFrameworkData.getQualityOfService().getValue() : null);
        adapterFrameworkIrtData.setReferenceId(adapterFrameworkData.getReferenceID() != null ? adapterFrameworkData.getReferenceID().getValue() : null);
        adapterFrameworkIrtData.setSenderName(adapterFrameworkData.getSenderName() != null ? adapterFrameworkData.getSenderName().getValue() : null);
        // The party name sits three levels deep (wrapper, party value, name wrapper). All three
        // must be non-null, otherwise senderParty stays null.
        adapterFrameworkIrtData.setSenderParty(
            adapterFrameworkData.getSenderParty() != null && adapterFrameworkData.getSenderParty().getValue() != null && adapterFrameworkData.getSenderParty().getValue().getName() != null
                ? adapterFrameworkData.getSenderParty().getValue().getName().getValue()
                : null
        );

        // The interface is resolved once here; name and namespace are read from it through the
        // null-tolerant helpers, so a missing interface leaves both null.
        MessageInterface messageInterface = getMessageInterface(adapterFrameworkData.getInterface());
        adapterFrameworkIrtData.setInterfaceName(getMessageInterfaceName(messageInterface));
        adapterFrameworkIrtData.setInterfaceNamespace(getMessageInterfaceNamespace(messageInterface));

        // sender and receiver interfaces are currently taken from the same interface element
        MessageInterface messageSenderInterface = getMessageInterface(adapterFrameworkData.getInterface());
        adapterFrameworkIrtData.setSenderInterfaceName(getMessageInterfaceName(messageSenderInterface));
        adapterFrameworkIrtData.setSenderInterfaceNamespace(getMessageInterfaceNamespace(messageSenderInterface));

        MessageInterface messageReceiverInterface = getMessageInterface(adapterFrameworkData.getInterface());
        adapterFrameworkIrtData.setReceiverInterfaceName(getMessageInterfaceName(messageReceiverInterface));
        adapterFrameworkIrtData.setReceiverInterfaceNamespace(getMessageInterfaceNamespace(messageReceiverInterface));
        adapterFrameworkIrtData.setReceiverName(adapterFrameworkData.getReceiverName() != null ? adapterFrameworkData.getReceiverName().getValue() : null);
        adapterFrameworkIrtData.setReceiverParty(
            adapterFrameworkData.getReceiverParty() != null && adapterFrameworkData.getReceiverParty().getValue() != null && adapterFrameworkData.getReceiverParty().getValue().getName() != null
                ? adapterFrameworkData.getReceiverParty().getValue().getName().getValue()
                : null
        );
        adapterFrameworkIrtData.setStatus(adapterFrameworkData.getStatus() != null ? adapterFrameworkData.getStatus().getValue() : null);
        adapterFrameworkIrtData.setScenarioIdentifier(adapterFrameworkData.getScenarioIdentifier() != null ? adapterFrameworkData.getScenarioIdentifier().getValue() : null);
        adapterFrameworkIrtData.setParentId(adapterFrameworkData.getParentID() != null ? adapterFrameworkData.getParentID().getValue() : null);

        return adapterFrameworkIrtData;
    }


    /**
     * Returns the wrapped interface, or null when either the element or its value is absent. The
     * explicit value check gives the same result as returning getValue() directly but keeps the
     * null case visible.
     */
    private static MessageInterface getMessageInterface(JAXBElement<MessageInterface> messageInterfaceJAXBElement) {
        MessageInterface messageInterface = null;
        if (messageInterfaceJAXBElement != null && messageInterfaceJAXBElement.getValue() != null) {
            messageInterface = messageInterfaceJAXBElement.getValue();
        }
        return messageInterface;
    }

    private static String getMessageInterfaceName(MessageInterface messageInterface) {
        return messageInterface != null && messageInterface.getName() != null ? messageInterface.getName().getValue() : null;
    }

    private static String getMessageInterfaceNamespace(MessageInterface messageInterface) {
        return messageInterface != null && messageInterface.getNamespace() != null ? messageInterface.getNamespace().getValue() : null;
    }

    /**
     * Joins six fields with "|" in a fixed order: sender party, sender name, interface name,
     * namespace, receiver party, receiver name. Null, empty or whitespace-only values become "",
     * so the key always has exactly five separators. Example: senderParty null, senderName "S",
     * interfaceName "I", interfaceNamespace "urn:x", receiverParty "  ", receiverName "R" gives
     * "|S|I|urn:x||R".
     */
    public String getCompressedMessageInterface() {
        return StringUtils.join(
            Arrays.asList(
                StringUtils.defaultIfBlank(senderParty, ""),
                StringUtils.defaultIfBlank(senderName, ""),
                StringUtils.defaultIfBlank(interfaceName, ""),
                StringUtils.defaultIfBlank(interfaceNamespace, ""),
                StringUtils.defaultIfBlank(receiverParty, ""),
                StringUtils.defaultIfBlank(receiverName, "")
            ), "|"
        );
    }

    /**
     * Copies the identifying, timing, status and routing fields into a new metadata object tagged
     * with the caller's monitored message id. The following stay on this object only: direction,
     * quality of service, the separate sender/receiver interface fields and the group ids.
     */
    public ProMonitoredMessageMetadata createProMonitoredMessageMetadata(String monitoredMessageId) {
        ProMonitoredMessageMetadata proMonitoredMessageMetadata = new ProMonitoredMessageMetadata();
        proMonitoredMessageMetadata.setMonitoredMessageId(monitoredMessageId);
        proMonitoredMessageMetadata.setMessageId(messageId);
        proMonitoredMessageMetadata.setReferenceId(referenceId);
        proMonitoredMessageMetadata.setParentId(parentId);
        proMonitoredMessageMetadata.setMessageKey(messageKey);
        proMonitoredMessageMetadata.setScenarioId(scenarioIdentifier);
        proMonitoredMessageMetadata.setStatus(status);
        proMonitoredMessageMetadata.setStartTime(startTime);
        proMonitoredMessageMetadata.setEndTime(endTime);
        proMonitoredMessageMetadata.setSenderParty(senderParty);
        // The component fields of the metadata take the sender and receiver names.
        proMonitoredMessageMetadata.setSenderComponent(senderName);
        proMonitoredMessageMetadata.setInterfaceName(interfaceName);
        proMonitoredMessageMetadata.setInterfaceNamespace(interfaceNamespace);
        proMonitoredMessageMetadata.setReceiverParty(receiverParty);
        proMonitoredMessageMetadata.setReceiverComponent(receiverName);
        return proMonitoredMessageMetadata;
    }
}
