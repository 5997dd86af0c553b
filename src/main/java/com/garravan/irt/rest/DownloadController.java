/*
 * Serves a stored payload as a file download, with every lookup scoped to the caller's
 * organization id. The path id is first tried as a blob store entry id, then as a message or test
 * run result whose payload id points to an entry, and last as a tracked object with a payload id.
 * Once an entry is found it is decompressed, confidential message payloads may be encoded, and
 * some binary parameter payloads are Base64-decoded before writing. A miss or an exception
 * produces a short text in the body instead of an error status.
 */
package com.garravan.irt.rest;

import com.garravan.irt.changetracking.ProTrackedObjectsService;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.BlobStoreEntryMapper;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.TestRunResultMapper;
import com.garravan.irt.framework.util.AuthorizationUtils;
import com.garravan.irt.service.UserService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static com.garravan.irt.changetracking.synchronization.PartnerDirectoryTrackedObjectsFactory.CONTENT_TYPES_WITHOUT_COMPRESSION;
import static org.apache.commons.io.IOUtils.write;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.exception.ExceptionUtils.getMessage;

@Slf4j
@RestController
@RequestMapping(value = "/api/download")
@AllArgsConstructor
public class DownloadController extends BaseController {

    private final BlobStoreEntryMapper blobStoreEntryMapper;
    private final MessageMapper messageMapper;
    private final TestRunResultMapper testRunResultMapper;
    private final ProTrackedObjectsService proTrackedObjectsService;
    private final UserService userService;

    /**
     * downloadEncodedPayload may be left out of the query, in which case it is false.
     */
    @GetMapping(
        value = "/{id}",
        produces = MediaType.APPLICATION_OCTET_STREAM_VALUE
    )
    public void download(
        @PathVariable("id") String id,
        @RequestParam(value = "downloadEncodedPayload", required = false) boolean downloadEncodedPayload,
        HttpServletResponse httpServletResponse
    ) throws IOException {
        log.debug("GET /api/download/{}", id);
        byte[] payload;
        try {
            String organizationId = userService.retrieveOrganizationId();
            BlobStoreEntry blobStoreEntry = blobStoreEntryMapper.getByIdAndOrganizationId(id, organizationId);
            // Fallback: the id may belong to a message, whose payload id is then looked up as a
            // blob store entry.
            if (blobStoreEntry == null) {
                //try to get it as a message
                Message message = messageMapper.selectByIdAndOrganizationId(id, organizationId);
                if (message != null && message.getPayloadId() != null) {
                    blobStoreEntry = blobStoreEntryMapper.getByIdAndOrganizationId(
                        message.getPayloadId(),
                        organizationId
                    );
                }
            }
            // Reached with a null entry only when neither the direct lookup nor the message route
            // found one.
            if (blobStoreEntry == null) {
                //try to get it as a test run result
                TestRunResult testRunResult = testRunResultMapper.getByIdAndOrganizationId(id, organizationId);
                if (testRunResult != null && testRunResult.getPayloadId() != null) {
                    blobStoreEntry = blobStoreEntryMapper.getByIdAndOrganizationId(
                        testRunResult.getPayloadId(),
                        organizationId
                    );
                }
            }
            // The tracked object is fetched even when an entry was already found, because it is
            // needed below for the binary parameter check.
            TrackedObject trackedObject = proTrackedObjectsService.getObjectByIdAndOrganizationId(
                id,
                organizationId,
                false
            );
            if (blobStoreEntry == null && trackedObject != null && trackedObject.getPayloadId() != null) {
                //try to get it as tracked object
                blobStoreEntry = blobStoreEntryMapper.getByIdAndOrganizationId(
                    trackedObject.getPayloadId(),
                    organizationId
                );
            }
            // Decompression happens before the payload is read, so the encoding and Base64 steps
            // below work on its result.
            if (blobStoreEntry != null) {
                blobStoreEntry.decompress();
            }
            if (blobStoreEntry != null && blobStoreEntry.getPayload() != null) {
                if (BlobStoreEntryType.MESSAGE_PAYLOAD.equals(blobStoreEntry.getEntryType())) {
                    // Encoding applies only to confidential payloads: it happens when the user
                    // lacks the sensitive viewer role, whatever the flag says, or when the user
                    // has the role but set downloadEncodedPayload. Holding the role with the flag
                    // false gives the raw payload.
                    boolean irtSensitivePayloadViewer = AuthorizationUtils.isAuthorityGranted("ROLE_IRTSensitivePayloadViewer");
                    boolean encodePayload = blobStoreEntry.getDeserializedAdditionalData().isHasConfidentialData() && (!irtSensitivePayloadViewer || downloadEncodedPayload);
                    if (encodePayload) {
                        // encodePayload comes from BaseController; the payload is read from the
                        // entry only after it runs.
                        encodePayload(blobStoreEntry, null);
                    }
                }
                payload = blobStoreEntry.getPayload();
                String extension = blobStoreEntry.getDeserializedAdditionalData().getExtension();
                // True only when a tracked object exists for the same id and its type is
                // BINARY_PARAMETER.
                boolean isBinaryParameter = Optional.ofNullable(trackedObject).isPresent() && trackedObject.getObjectType().equals(TrackedObjectType.BINARY_PARAMETER);
                // All three conditions must hold; the stored payload is then treated as Base64
                // text and decoded to raw bytes, and a malformed value throws
                // IllegalArgumentException, which the catch below turns into the body text.
                if (isNotBlank(extension) && CONTENT_TYPES_WITHOUT_COMPRESSION.contains(extension) && isBinaryParameter) {
                    payload = Base64.getDecoder().decode(payload);
                }
                // The file name comes from getNameWithExtension("txt"), while the content type
                // stays text/plain UTF-8 even for decoded binary data.
                String contentDisposition = String.format("attachment; filename=\"%s\"", blobStoreEntry.getNameWithExtension("txt"));
                String contentType = "text/plain;charset=UTF-8";
                httpServletResponse.addHeader(HttpHeaders.CONTENT_TYPE, contentType);
                httpServletResponse.addHeader(HttpHeaders.CONTENT_DISPOSITION, contentDisposition);
            } else {
                // No headers are set here; the text tells an entry with a null payload apart from
                // no entry at all.
                payload = blobStoreEntry != null ? "Payload is empty".getBytes(StandardCharsets.UTF_8) : "Document wasn't found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            // Any failure, including lookup and decoding errors, is logged and its "ClassName:
            // message" text becomes the body; headers already added stay on the response.
            log.error("Cannot download payload with by id {}: ", id, ex);
            payload = getMessage(ex).getBytes(StandardCharsets.UTF_8);
        }
        // Single write point for the payload, the not-found text and the error text.
        write(payload, httpServletResponse.getOutputStream());
    }

}
