package com.garravan.irt.common.facade;

import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

/**
 * Comparison of tracked object versions through the diff engine
 */
public interface TrackedObjectsComparisonServiceFacade {

    /**
     * @return how the payloads of an object's versions are compared: Partner Directory parameters by their content
     * types (as text when these differ), other objects by their payload's content
     */
    FileType defineFileType(BlobStoreEntry payloadEntry, TrackedObjectType objectType, RegistryType registryType,
                            String contentType, String previousContentType);

    DiffReport compareAndBuildReport(byte[] oldVersion, byte[] newVersion, FileType fileType);

    /**
     * @param oldTrackedObject the object of the old version, null when there is none
     * @param simplified       whether whitespace between XML elements and namespaces don't count
     */
    DiffReport compareAndBuildReport(TrackedObject oldTrackedObject, TrackedObject newTrackedObject, byte[] oldVersion, byte[] newVersion,
                                     String objectName, String swcName, FileType fileType, List<String> itemIgnore,
                                     ComparisonParameters comparisonParameters,
                                     List<CollectionItemIdentificationRule> collectionItemIdentificationRules, boolean simplified);
}
