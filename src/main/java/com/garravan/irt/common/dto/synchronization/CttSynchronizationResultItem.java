package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The synchronization result of one object type: ids of created objects, and of updated ones as pairs
 * (previous version id, new version id).
 */
@Getter
@Setter
@ToString
public class CttSynchronizationResultItem implements Serializable {

    private TrackedObjectType objectType;
    private List<String> createdObjectIds = new ArrayList<>();
    private Set<Pair<String, String>> updatedObjectIds = new LinkedHashSet<>();
}
