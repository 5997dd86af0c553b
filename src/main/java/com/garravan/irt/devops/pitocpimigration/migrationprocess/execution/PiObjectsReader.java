package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.garravan.commons.Utils;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ArchiveProgramEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageMappingEntity;
import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.xml.bind.JAXB;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.springframework.stereotype.Component;

/**
 * The objects of the PI agent that a conversion reads beside the PI object, the last versions the change tracking
 * stored: the communication channels an ICO names (Directory XML, named party|component|channel) and its operation
 * mappings (ESR XML, named name|namespace|software component version).
 */
@Component
@RequiredArgsConstructor
class PiObjectsReader {

    private final TrackedObjectDao trackedObjectDao;
    private final BlobStoreEntryDao blobStoreEntryDao;

    /**
     * @return the sender and receiver channels of the ICO that the agent has
     */
    Map<CommunicationChannelID, ChannelData> readChannels(IntegrationObject piObject, IntegratedConfiguration750 ico, boolean batchMode) {
        List<CommunicationChannelID> channelIds = new ArrayList<>();
        if (ico.getInboundProcessing() != null) {
            channelIds.add(ico.getInboundProcessing().getCommunicationChannel());
        }
        ico.getOutboundProcessing().stream().map(OutboundProcessing::getCommunicationChannel).forEach(channelIds::add);
        channelIds.removeIf(Objects::isNull);
        Map<String, TrackedObject> channelByName = Utils.buildIdToObjectMap(lastObjects(piObject, TrackedObjectType.CHANNEL,
            channelIds.stream().map(CommunicationChannelID::toString).distinct().toList(), batchMode), TrackedObject::getName);
        Map<CommunicationChannelID, ChannelData> channels = new HashMap<>();
        for (CommunicationChannelID channelId : channelIds) {
            TrackedObject channel = channelByName.get(channelId.toString());
            if (channel != null) {
                byte[] payload = payload(channel, batchMode);
                channels.put(channelId, new ChannelData(JAXB.unmarshal(new ByteArrayInputStream(payload), CommunicationChannel.class), payload));
            }
        }
        return channels;
    }

    /**
     * @return the operation mappings of the ICO's receiver interface rules that the agent has
     */
    Map<DesignObjectID, OperationMappingEntity> readOperationMappings(IntegrationObject piObject, IntegratedConfiguration750 ico, boolean batchMode) {
        List<DesignObjectID> mappingIds = ico.getReceiverInterfaces().stream()
            .flatMap(receiverInterfaces -> receiverInterfaces.getReceiverInterfaceRule().stream())
            .map(rule -> rule.getMapping()).filter(Objects::nonNull).toList();
        Map<DesignObjectID, OperationMappingEntity> operationMappings = new HashMap<>();
        if (mappingIds.isEmpty()) {
            return operationMappings;
        }
        List<TrackedObject> trackedObjects = lastObjects(piObject, TrackedObjectType.OPERATION_MAPPING, null, batchMode);
        for (DesignObjectID mappingId : mappingIds) {
            String prefix = TrackedObject.extractName(mappingId) + "|" + (mappingId.getSoftwareComponentVersionID() != null ? mappingId.getSoftwareComponentVersionID() + "|" : "");
            trackedObjects.stream().filter(trackedObject -> (trackedObject.getName() + "|").startsWith(prefix)).findFirst()
                .ifPresent(trackedObject -> operationMappings.put(mappingId, readOperationMapping(trackedObject, batchMode)));
        }
        return operationMappings;
    }

    /**
     * Reads an operation mapping as the ESR gives it, an xiObj of type MAPPING, into its mapping programs in order:
     * the steps of its request and response, {@code <content><operationMapping><request|response><step>} each with the
     * key of a message mapping ({@code XI_TRAFO}: name, namespace) or of an archive program ({@code MAP_ARCHIVE_PRG}:
     * its path in the imported archive).
     */
    OperationMappingEntity readOperationMapping(TrackedObject trackedObject, boolean batchMode) {
        try {
            Document document = XmlJdom2Utils.getDocument(payload(trackedObject, batchMode));
            Element key = XmlJdom2Utils.getSingleElementByXPathOrThrowExceptionIfNotFound(document, "/*/*[local-name()='idInfo']/*[local-name()='key']");
            if (!"MAPPING".equals(key.getAttributeValue("typeID"))) {
                throw new ApplicationException("{} is not an operation mapping", trackedObject.getName());
            }
            OperationMappingEntity operationMapping = new OperationMappingEntity();
            operationMapping.setName(keyElement(key, 0));
            operationMapping.setNamespace(keyElement(key, 1));
            Stream<Element> steps = XmlJdom2Utils.getSingleElementByXPath(document, "/*/*[local-name()='content']/*[local-name()='operationMapping']")
                .stream().flatMap(content -> children(content, null)).flatMap(direction -> children(direction, "step"));
            steps.forEach(step -> operationMapping.getMappingPrograms().add(mappingProgram(step, trackedObject.getName())));
            return operationMapping;
        } catch (JDOMException | IOException ex) {
            throw new ApplicationException(String.format("Can't read operation mapping %s", trackedObject.getName()), ex);
        }
    }

    private static MappingProgram mappingProgram(Element step, String operationMappingName) {
        Element key = children(step, "key").findFirst().orElse(null);
        String typeId = key != null ? key.getAttributeValue("typeID") : null;
        MappingProgram mappingProgram;
        if ("XI_TRAFO".equals(typeId)) {
            MessageMappingEntity messageMapping = new MessageMappingEntity();
            messageMapping.setNamespace(keyElement(key, 1));
            mappingProgram = messageMapping;
        } else if ("MAP_ARCHIVE_PRG".equals(typeId)) {
            ArchiveProgramEntity archiveProgram = new ArchiveProgramEntity();
            archiveProgram.setFullName(keyElement(key, 0));
            mappingProgram = archiveProgram;
        } else {
            throw new ApplicationException("Mapping step of type {} of operation mapping {} is not supported", typeId, operationMappingName);
        }
        mappingProgram.setName(keyElement(key, 0));
        mappingProgram.setType("response".equals(step.getParentElement().getName()) ? MappingProgram.Type.RESPONSE : MappingProgram.Type.REQUEST);
        return mappingProgram;
    }

    private static Stream<Element> children(Element element, String name) {
        return element.getChildren().stream().filter(child -> name == null || name.equals(child.getName()));
    }

    private static String keyElement(Element key, int index) {
        List<Element> elements = children(key, "elem").toList();
        return index < elements.size() ? StringUtils.trimToNull(elements.get(index).getTextTrim()) : null;
    }

    private List<TrackedObject> lastObjects(IntegrationObject piObject, TrackedObjectType type, List<String> names, boolean batchMode) {
        if (names != null && names.isEmpty()) {
            return List.of();
        }
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(piObject.getOrganizationId());
        criteria.setAgentId(piObject.getAgentId());
        criteria.setObjectTypes(List.of(type));
        criteria.setObjectNames(names);
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        return trackedObjectDao.searchByCriteria(criteria, batchMode);
    }

    private byte[] payload(TrackedObject trackedObject, boolean batchMode) {
        if (trackedObject.getPayloadId() == null) {
            throw new ApplicationException("{} {} has no payload", trackedObject.getObjectType(), trackedObject.getName());
        }
        return blobStoreEntryDao.getById(trackedObject.getPayloadId(), batchMode).getDecompressedPayload();
    }
}
