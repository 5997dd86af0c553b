/*
 * Produces a payload diff report between the CPI artifact model a transport would upload and the
 * model currently on the target CPI system. The compare method rejects any target agent not on the
 * CPI platform and derives the new technical and displayed names. Except for partner directory
 * parameters, it also derives the new package name. It builds the model to upload through the
 * model factory and loads the target's model for the same technical name, if one exists. A file
 * type is then picked from the source object's type and both sides' content types, and everything
 * goes to the comparison facade.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.CpiObjectModel;
import com.garravan.irt.common.model.ctt.TechnicalNameAndDisplayedName;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.transport.cpi.CpiObjectModelFactory;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;
import com.garravan.irt.devops.transport.transportconfiguration.cpi.CpiTransportConfigurationUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class VersionToUploadVsCurrentTargetVersionCpiPayloadComparator implements TransportItemComparator<DiffReport> {

    private static final Logger log = LoggerFactory.getLogger(VersionToUploadVsCurrentTargetVersionCpiPayloadComparator.class);

    /**
     * Maps file types to the content types that select them. Each content type appears in only one
     * list, so getFileType's result does not depend on iteration order.
     */
    private static final Map<FileType, List<String>> FILE_TYPE_EXTENSIONS = new EnumMap<>(FileType.class);

    static {
        FILE_TYPE_EXTENSIONS.put(FileType.XML, Arrays.asList("xml", "xsd", "xsl"));
        FILE_TYPE_EXTENSIONS.put(FileType.JSON, Collections.singletonList("json"));
        FILE_TYPE_EXTENSIONS.put(FileType.TEXT, Arrays.asList("zip", "gz", "zlib", "crt", "text"));
    }

    private final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade;

    private final CpiObjectModelFactory cpiObjectModelFactory;

    @Override
    public DiffReport compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        // Fails before any names are derived or models loaded when the target agent is on another
        // platform.
        if (!Platform.CPI.equals(transportEntitiesContext.getTargetAgent().getPlatform())) {
            throw new ApplicationException(
                    String.format(
                            "CPI platform was expected but %s was received",
                            transportEntitiesContext.getTargetAgent().getPlatform()
                    )
            );
        }
        TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
        String oldPackageId = sourceTrackedObject.getSwcName();
        Landscape landscape = transportEntitiesContext.getLandscape();

        TechnicalNameAndDisplayedName newTechnicalNameAndNewDisplayedName = CpiTransportConfigurationUtils.getNewTechnicalNameAndNewDisplayedName(
                sourceTrackedObject.getName(),
                sourceTrackedObject.getDisplayedName(),
                transportEntitiesContext.getTargetLandscapeItem(),
                sourceTrackedObject.getObjectType(),
                landscape
        );

        // Stays empty for partner directory parameters. Every other object type gets its package
        // id renamed for the target landscape as a PACKAGE.
        String newPackageTechnicalName = "";
        if (!TrackedObjectType.isPartnerDirectoryParameter(sourceTrackedObject.getObjectType())) {
            newPackageTechnicalName = CpiTransportConfigurationUtils.createNewTechnicalName(
                    oldPackageId,
                    transportEntitiesContext.getTargetLandscapeItem(),
                    TrackedObjectType.PACKAGE,
                    landscape
            );
        }

        String newObjectId = newTechnicalNameAndNewDisplayedName.getTechnicalName();

        // Builds the model to upload under the new technical and displayed names. Only the right
        // element of its model XML pair is kept, as the bytes to compare.
        byte[] newBpmnModel = cpiObjectModelFactory.create(
                transportEntitiesContext,
                newObjectId,
                newTechnicalNameAndNewDisplayedName.getDisplayedName(),
                batchMode
        ).getModelXml().getRight();

        // The target tracked object found under the new technical name is passed to
        // loadFromTargetSystem and also given to the facade as the existing object.
        TrackedObject existingTargetTrackedObject = transportEntitiesContext.findTargetTrackedObject(
                newObjectId,
                false,
                batchMode
        );

        Optional<CpiObjectModel> cpiObjectModelFromTargetSystem = cpiObjectModelFactory.loadFromTargetSystem(
                transportEntitiesContext,
                existingTargetTrackedObject,
                newObjectId
        );

        // Both stay null when the target has no model. A binary parameter then compares as TEXT,
        // because its source content type is checked for equality against null.
        byte[] existingBpmnModel = null;
        String targetContentType = null;
        if (cpiObjectModelFromTargetSystem.isPresent()) {
            existingBpmnModel = cpiObjectModelFromTargetSystem.get().getModelXml().getRight();
            targetContentType = cpiObjectModelFromTargetSystem.get().getContentType();
        }
        FileType fileType = createFileTypeFromTrackedObject(sourceTrackedObject, targetContentType);

        // The target's existing object and the context's previous tracked object go first, then
        // the existing and new model bytes. The report is labelled with the new object id and new
        // package name. Simplified mode applies only for ComparisonMode.SIMPLIFIED_PAYLOAD_DIFF.
        return trackedObjectsComparisonServiceFacade.compareAndBuildReport(
                existingTargetTrackedObject,
                transportEntitiesContext.getPrevTrackedObject(),
                existingBpmnModel,
                newBpmnModel,
                newObjectId,
                newPackageTechnicalName,
                fileType,
                null,
                null,
                null,
                ComparisonMode.SIMPLIFIED_PAYLOAD_DIFF.equals(compareObjectsRequest.getComparisonMode())
        );
    }

    /**
     * Returns the file type whose list contains contentType exactly, e.g. xsd gives XML and crt
     * gives TEXT. A value in no list, such as pdf or null, throws ApplicationException.
     */
    public static FileType getFileType(String contentType) {
        return FILE_TYPE_EXTENSIONS.entrySet().stream()
                .filter(entry -> entry.getValue().contains(contentType))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow(() -> new ApplicationException("Couldn't find appropriate filetype for contentType {}", contentType));
    }

    /**
     * Binary parameters use the shared content type's file type, or TEXT when the source and
     * target content types differ. String parameters are always TEXT, and every other type is XML.
     * For example, json on both sides gives JSON, while source json and target xml give TEXT.
     */
    private FileType createFileTypeFromTrackedObject(TrackedObject trackedObject, String targetContentType) {
        FileType fileType;
        if (trackedObject.getObjectType().equals(TrackedObjectType.BINARY_PARAMETER)) {
            if (!trackedObject.getDeserializedAdditionalData().getContentType().equals(targetContentType)) {
                //Content types differ, so both versions are compared as text
                return FileType.TEXT;
            }
            fileType = getFileType(targetContentType);
        } else if (trackedObject.getObjectType().equals(TrackedObjectType.STRING_PARAMETER)) {
            fileType = FileType.TEXT;
        } else {
            fileType = FileType.XML;
        }
        return fileType;
    }

    /**
     * Spring injects the comparison facade and model factory through this constructor.
     */
    public VersionToUploadVsCurrentTargetVersionCpiPayloadComparator(final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade,
                                                                     final CpiObjectModelFactory cpiObjectModelFactory) {
        this.trackedObjectsComparisonServiceFacade = trackedObjectsComparisonServiceFacade;
        this.cpiObjectModelFactory = cpiObjectModelFactory;
    }
}
