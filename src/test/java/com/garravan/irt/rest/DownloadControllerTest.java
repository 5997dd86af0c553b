package com.garravan.irt.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.dao.BlobStoreEntryMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * /api/download/{id}: a stored payload as a file, found by the id of its message (or its own); an unknown id gives
 * the text "Document wasn't found", an entry without payload "Payload is empty"; a confidential message payload is
 * sent Base64-encoded unless the user is a sensitive payload viewer who doesn't ask for the encoded one.
 */
@IrtTestContext
class DownloadControllerTest extends LocalUserRestTest {

    private static final String ORDER = "<Order><Id>4711</Id></Order>";

    @Autowired
    private BlobStoreEntryMapper blobStoreEntryMapper;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final List<String> blobStoreEntryIds = new ArrayList<>();
    private final List<String> messageIds = new ArrayList<>();

    @AfterEach
    void deleteRows() {
        messageIds.forEach(id -> jdbcTemplate.update("DELETE FROM message WHERE id = ?", id));
        blobStoreEntryIds.forEach(id -> jdbcTemplate.update("DELETE FROM blob_store_entry WHERE id = ?", id));
    }

    @Test
    void storedMessagePayloadIsDownloadedByMessageId() throws IOException {
        BlobStoreEntry payload = storeMessagePayload(ORDER, false);
        String messageId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO message (id, organization_id, payload_id) VALUES (?, ?, ?)", messageId, organizationId, payload.getId());
        messageIds.add(messageId);

        ResponseEntity<String> download = admin.getForEntity("/api/download/" + messageId, String.class);
        assertEquals(HttpStatus.OK, download.getStatusCode());
        assertEquals(ORDER, download.getBody());
        assertEquals("attachment; filename=\"order.xml\"", download.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
        assertEquals("text/plain;charset=UTF-8", download.getHeaders().getFirst(HttpHeaders.CONTENT_TYPE));
    }

    @Test
    void unknownIdGivesDocumentWasntFound() {
        ResponseEntity<String> download = admin.getForEntity("/api/download/" + UUID.randomUUID(), String.class);
        assertEquals(HttpStatus.OK, download.getStatusCode());
        assertEquals("Document wasn't found", download.getBody());
        assertNull(download.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
    }

    @Test
    void confidentialPayloadIsEncodedUnlessTheUserMayViewIt() throws IOException {
        String id = storeMessagePayload(ORDER, true).getId();
        String encoded = Base64.getEncoder().encodeToString(ORDER.getBytes(StandardCharsets.UTF_8));
        TestRestTemplate viewer = logOn("payload-viewer", "IRTOperator", "IRTSensitivePayloadViewer");

        assertEquals(encoded, admin.getForObject("/api/download/" + id, String.class));
        assertEquals(ORDER, viewer.getForObject("/api/download/" + id, String.class));
        assertEquals(encoded, viewer.getForObject("/api/download/" + id + "?downloadEncodedPayload=true", String.class));

        BlobStoreEntry empty = storeMessagePayload(null, true);
        assertEquals("Payload is empty", viewer.getForObject("/api/download/" + empty.getId(), String.class));
    }

    private BlobStoreEntry storeMessagePayload(String payload, boolean confidential) throws IOException {
        BlobStoreEntry entry = new BlobStoreEntry();
        entry.setOrganizationId(organizationId);
        entry.setEntryType(BlobStoreEntryType.MESSAGE_PAYLOAD);
        entry.setCreationDate(new Date());
        entry.setPayload(payload == null ? null : payload.getBytes(StandardCharsets.UTF_8));
        entry.compress();
        entry.getDeserializedAdditionalData().setName("order");
        entry.getDeserializedAdditionalData().setExtension("xml");
        entry.getDeserializedAdditionalData().setHasConfidentialData(confidential);
        entry.serializeAdditionalData();
        blobStoreEntryMapper.insert(entry);
        blobStoreEntryIds.add(entry.getId());
        return entry;
    }
}
