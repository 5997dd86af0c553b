package com.garravan.irt.common.model.ctt.taggingrule;

import com.garravan.irt.common.model.TrackedObject;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Which tracked objects a tagging rule looks at: those in one of the packages (CPI package technical names) and
 * whose name matches the regular expression; a criterion left empty doesn't narrow the scope.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ObjectScopeCriteria implements Serializable {

    private List<String> packageNames;
    private String objectNamePattern;

    public boolean atLeastOnePropertyExists() {
        return CollectionUtils.isNotEmpty(packageNames) || StringUtils.isNotBlank(objectNamePattern);
    }

    public List<TrackedObject> filterTrackedObjectsAccordingToObjectScopeCriteria(List<TrackedObject> trackedObjects) {
        Pattern namePattern = StringUtils.isNotBlank(objectNamePattern) ? Pattern.compile(objectNamePattern) : null;
        return trackedObjects.stream()
            .filter(trackedObject -> CollectionUtils.isEmpty(packageNames)
                || packageNames.contains(trackedObject.getDeserializedAdditionalData().getPackageTechnicalName()))
            .filter(trackedObject -> namePattern == null || namePattern.matcher(trackedObject.getName()).matches())
            .collect(Collectors.toList());
    }
}
