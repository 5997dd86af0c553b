package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.exception.ApplicationModelException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;

/**
 * A stored payload (message, object version, settings); kept gzip-compressed when {@link #isCompressed()}.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"entryType", "compressed"})
public class BlobStoreEntry extends AbstractEntityWithAdditionalData<BlobStoreEntry.AdditionalData> {

    private String organizationId;
    private BlobStoreEntryType entryType;
    private Date creationDate;
    private byte[] payload;
    private boolean compressed;
    @JsonIgnore
    private String stringifiedPayload;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    public void compress() throws IOException {
        if (compressed || payload == null) {
            return;
        }
        ByteArrayOutputStream compressedPayload = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(compressedPayload)) {
            gzip.write(payload);
        }
        payload = compressedPayload.toByteArray();
        compressed = true;
    }

    public byte[] getDecompressedPayload() {
        if (!compressed || payload == null) {
            return payload;
        }
        try {
            return gunzip(payload);
        } catch (IOException ex) {
            throw new ApplicationModelException(String.format("Payload of blob store entry %s can't be decompressed", id), ex);
        }
    }

    public void decompress() throws IOException {
        if (compressed && payload != null) {
            payload = gunzip(payload);
        }
        compressed = false;
    }

    private static byte[] gunzip(byte[] compressedPayload) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressedPayload))) {
            return gzip.readAllBytes();
        }
    }

    /**
     * Keeps the (decompressed) payload as UTF-8 text in {@link #getStringifiedPayload()}.
     */
    public void stringifyPayload() {
        byte[] decompressedPayload = getDecompressedPayload();
        stringifiedPayload = decompressedPayload == null ? null : new String(decompressedPayload, StandardCharsets.UTF_8);
    }

    /**
     * @return the file name of the payload: its name (the entry id when it has none) and its extension (the given
     * one when it has none)
     */
    public String getNameWithExtension(String defaultExtension) {
        AdditionalData additionalData = getDeserializedAdditionalData();
        String name = StringUtils.defaultIfBlank(additionalData.getName(), id);
        return name + "." + StringUtils.defaultIfBlank(additionalData.getExtension(), defaultExtension);
    }

    public void clearPayload() {
        payload = null;
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {
        private String name;
        private String extension;
        private boolean hasConfidentialData;
    }
}
