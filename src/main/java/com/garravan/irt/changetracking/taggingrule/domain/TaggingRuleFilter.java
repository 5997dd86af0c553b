package com.garravan.irt.changetracking.taggingrule.domain;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.changetracking.synchronization.PartnerDirectoryTrackedObjectsFactory;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * This class is responsible for filtering tracked objects according to tag rule
 */
@Slf4j
public class TaggingRuleFilter {

    /**
     * Matched by exact, case-sensitive string comparison against the object's content type.
     */
    public static final ImmutableList<String> XML_CONTENT_TYPES = ImmutableList.of("xml", "xsd", "xsl");

    /**
     * This method allows to filter tracked object according to particular object scope criteria.
     * Binary parameters are additionally filtered by their content type.
     *
     * @param trackedObjects             tracked objects which have to be filtered
     * @param objectScopeCriteria        object scope criteria according to which tracked objects will be filtered
     * @param trackedObjectType          type of tracked objects
     * @param evaluatorType              with what evaluator condition will be evaluated
     * @return tracked objects, which fall into object scope criteria
     */
    public static List<TrackedObject> filterTrackedObjectsByCriteria(
        List<TrackedObject> trackedObjects,
        ObjectScopeCriteria objectScopeCriteria,
        TrackedObjectType trackedObjectType,
        EvaluatorType evaluatorType
    ) {
        // Empty criteria mean no scope filtering, so all objects pass this step.
        if (objectScopeCriteria.atLeastOnePropertyExists()) {
            trackedObjects = objectScopeCriteria.filterTrackedObjectsAccordingToObjectScopeCriteria(trackedObjects);
            log.debug("size of objects after filtering according to objectScopeCriteria {}", trackedObjects.size());
        }

        // Content-type filtering applies only to binary parameters. Other types are returned after
        // scope filtering alone.
        if (TrackedObjectType.BINARY_PARAMETER.equals(trackedObjectType)) {
            trackedObjects = trackedObjects.stream()
                .filter(trackedObject -> {
                    String contentType = trackedObject.getDeserializedAdditionalData().getContentType();
                    // An object is dropped if its content type is in the uncompressed list. Under
                    // XPATH it must also be xml, xsd or xsl, so a "txt" object is dropped.
                    // evaluatorType must be non-null here.
                    return !PartnerDirectoryTrackedObjectsFactory.CONTENT_TYPES_WITHOUT_COMPRESSION.contains(contentType) &&
                        (!evaluatorType.equals(EvaluatorType.XPATH) || XML_CONTENT_TYPES.contains(contentType));
                })
                .collect(Collectors.toList());
            log.debug("size of objects after filtering content types without compression of binary params {}", trackedObjects.size());

        }
        return trackedObjects;
    }

}
