/*
 * Builds partner directory tracked objects and their blob store entries from
 * PartnerDirectoryParameter values fetched for an agent. createTrackedObject copies the
 * parameter's identity, author and dates into a new TrackedObject. For a binary parameter it
 * records only the content type; for any other type it also wraps the string value in a payload
 * entry attached to the object. createBlobStoreEntryForBinaryParam builds the entry for a binary
 * value separately, choosing between raw bytes and Base64 decoding by content type.
 * createPayloadDownloadResult wraps a raw value with its download time.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.changetracking.synchronization.dto.PayloadDownloadResult;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PartnerDirectoryTrackedObjectsFactory extends TrackedObjectsFactory {

    /**
     * Values with a content type in this list are stored as their UTF-8 bytes as given; any other
     * content type, including one absent from the extension map, is Base64-decoded first.
     */
    public static final List<String> CONTENT_TYPES_WITHOUT_COMPRESSION = ImmutableList.of("zip", "gz", "zlib", "crt");

    /**
     * Maps a content type to the extension saved in a binary entry's additional data; a type
     * missing from the map yields a null extension, and only "text" maps to a different string
     * ("txt").
     */
    private static final Map<String, String> CONTENT_TYPE_TO_EXTENSION =
        ImmutableMap.<String, String>builder()
            .put("xml", "xml")
            .put("xsl", "xsl")
            .put("xsd", "xsd")
            .put("json", "json")
            .put("text", "txt")
            .put("zip", "zip")
            .put("gz", "gz")
            .put("zlib", "zlib")
            .put("crt", "crt")
            .build();

    /**
     * Each call draws a fresh random group id, so two objects built from the same parameter never
     * share one. The object type is matched by enum constant name, so a parameter type with no
     * TrackedObjectType of the same name makes valueOf throw IllegalArgumentException.
     */
    public static TrackedObject createTrackedObject(PartnerDirectoryParameter partnerDirectoryParameter, Agent agent) {
        TrackedObject trackedObject = new TrackedObject();

        setSystemIdToAdditionalData(trackedObject, agent);
        trackedObject.setOrganizationId(agent.getOrganizationId());
        trackedObject.setAgentId(agent.getId());

        trackedObject.setGroupId(UUID.randomUUID().toString());

        trackedObject.setRegistryType(RegistryType.PARTNER_DIRECTORY);

        // Partner id and parameter id joined by a bar, e.g. pid "P1" and id "url" give "P1|url",
        // used as both name and displayed name.
        String name = String.format("%s|%s", partnerDirectoryParameter.getPid(), partnerDirectoryParameter.getId());
        trackedObject.setName(name);
        trackedObject.setDisplayedName(name);
        trackedObject.setChangeBy(partnerDirectoryParameter.getModifiedBy());
        trackedObject.setCreationDate(partnerDirectoryParameter.getCreatedTime());
        trackedObject.setLastChangeDate(partnerDirectoryParameter.getModificationDate());
        trackedObject.setObjectType(TrackedObjectType.valueOf(partnerDirectoryParameter.getType().name()));

        // Binary parameters get no payload entry here; the content type goes into the deserialized
        // additional data, which must then be serialized for the change to reach the stored form.
        if (trackedObject.getObjectType().equals(TrackedObjectType.BINARY_PARAMETER)) {
            trackedObject.getDeserializedAdditionalData().setContentType(partnerDirectoryParameter.getContentType());
            trackedObject.serializeAdditionalData();
        } else {
            // Non-binary values are stored as their plain UTF-8 bytes, never decoded, and the
            // object takes the entry's id as its payload id so it points at the entry it carries.
            byte[] payload = partnerDirectoryParameter.getValue().getBytes(StandardCharsets.UTF_8);
            BlobStoreEntry payloadEntry = createBlobStoreEntry(
                payload,
                partnerDirectoryParameter.getId(),
                agent.getOrganizationId()
            );
            trackedObject.setPayloadId(payloadEntry.getId());
            trackedObject.setPayloadEntry(payloadEntry);
        }

        return trackedObject;
    }

    /**
     * Unlike the private helper, this decodes by content type and sets an extension: for "xml" the
     * value is Base64-decoded and the extension is "xml"; for "zip" the value's UTF-8 bytes are
     * kept and the extension is "zip".
     */
    public static BlobStoreEntry createBlobStoreEntryForBinaryParam(String paramValue, String parameterId, String contentType, String organizationId) {
        byte[] payload;
        if (CONTENT_TYPES_WITHOUT_COMPRESSION.contains(contentType)) {
            payload = paramValue.getBytes(StandardCharsets.UTF_8);
        } else {
            payload = Base64.getDecoder().decode(paramValue.getBytes(StandardCharsets.UTF_8));
        }
        BlobStoreEntry payloadEntry = new BlobStoreEntry();
        payloadEntry.setOrganizationId(organizationId);
        payloadEntry.setEntryType(BlobStoreEntryType.TRACKED_OBJECT_PAYLOAD);
        payloadEntry.setPayload(payload);
        payloadEntry.setCreationDate(new Date());
        // The extension and name are set on the deserialized data and only stored once
        // serializeAdditionalData runs below.
        payloadEntry.getDeserializedAdditionalData().setExtension(CONTENT_TYPE_TO_EXTENSION.get(contentType));
        payloadEntry.getDeserializedAdditionalData().setName(parameterId);
        payloadEntry.serializeAdditionalData();
        return payloadEntry;
    }

    /**
     * Keeps the parameter value unchanged as the raw payload string, paired with the caller's
     * download time.
     */
    protected static PayloadDownloadResult createPayloadDownloadResult(PartnerDirectoryParameter partnerDirectoryParameter, long downloadTime) {
        PayloadDownloadResult payloadDownloadResult = new PayloadDownloadResult();
        payloadDownloadResult.setRawPayload(partnerDirectoryParameter.getValue());
        payloadDownloadResult.setDownloadTime(downloadTime);
        return payloadDownloadResult;
    }

    /**
     * Builds the same kind of entry as createBlobStoreEntryForBinaryParam but with no decoding and
     * no extension, only the parameter id as name.
     */
    private static BlobStoreEntry createBlobStoreEntry(byte[] payload, String parameterId, String organizationId) {
        BlobStoreEntry payloadEntry = new BlobStoreEntry();
        payloadEntry.setOrganizationId(organizationId);
        payloadEntry.setEntryType(BlobStoreEntryType.TRACKED_OBJECT_PAYLOAD);
        payloadEntry.setPayload(payload);
        payloadEntry.setCreationDate(new Date());
        payloadEntry.getDeserializedAdditionalData().setName(parameterId);
        payloadEntry.serializeAdditionalData();

        return payloadEntry;
    }
}
