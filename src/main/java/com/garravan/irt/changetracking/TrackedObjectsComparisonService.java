package com.garravan.irt.changetracking;

import com.garravan.diff.core.DiffHelper;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class TrackedObjectsComparisonService implements TrackedObjectsComparisonServiceFacade {

    private static final Map<String, FileType> CONTENT_TYPE_TO_FILE_TYPE = Map.of("xml", FileType.XML, "xsd", FileType.XML,
        "xsl", FileType.XML, "json", FileType.JSON);

    @Override
    public FileType defineFileType(BlobStoreEntry payloadEntry, TrackedObjectType objectType, RegistryType registryType,
                                   String contentType, String previousContentType) {
        if (TrackedObjectType.STRING_PARAMETER.equals(objectType)) {
            return FileType.TEXT;
        }
        if (TrackedObjectType.BINARY_PARAMETER.equals(objectType)) {
            if (previousContentType != null && !Objects.equals(contentType, previousContentType)) {
                return FileType.TEXT;
            }
            return CONTENT_TYPE_TO_FILE_TYPE.getOrDefault(contentType, FileType.TEXT);
        }
        byte[] payload = payloadEntry == null ? null : payloadEntry.getDecompressedPayload();
        if (payload == null) {
            return FileType.TEXT;
        }
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(payload)).toString().replace("\uFEFF", "").trim();
        } catch (CharacterCodingException ex) {
            return FileType.BINARY;
        }
        if (text.startsWith("<")) {
            return FileType.XML;
        }
        return text.startsWith("{") || text.startsWith("[") ? FileType.JSON : FileType.TEXT;
    }

    @Override
    public DiffReport compareAndBuildReport(byte[] oldVersion, byte[] newVersion, FileType fileType) {
        return DiffHelper.createDefault().compareAndBuildReport(oldVersion, newVersion, fileType);
    }

    @Override
    public DiffReport compareAndBuildReport(TrackedObject oldTrackedObject, TrackedObject newTrackedObject, byte[] oldVersion, byte[] newVersion,
                                            String objectName, String swcName, FileType fileType, List<String> itemIgnore,
                                            ComparisonParameters comparisonParameters,
                                            List<CollectionItemIdentificationRule> collectionItemIdentificationRules, boolean simplified) {
        log.debug("#compareAndBuildReport: {} of {} ({} -> {}), {}, simplified={}", objectName, swcName,
            oldTrackedObject == null ? null : oldTrackedObject.getId(), newTrackedObject == null ? null : newTrackedObject.getId(), fileType, simplified);
        DiffHelper diffHelper = DiffHelper.createDefault();
        ComparisonParameters parameters = comparisonParameters == null ? new ComparisonParameters() : comparisonParameters;
        if (simplified) {
            diffHelper.setIgnoreNamespaces(true);
            parameters.setTrimWhitespacesInXml(true);
        }
        return diffHelper.compareAndBuildReport(oldVersion, newVersion, fileType, itemIgnore, parameters, collectionItemIdentificationRules);
    }
}
