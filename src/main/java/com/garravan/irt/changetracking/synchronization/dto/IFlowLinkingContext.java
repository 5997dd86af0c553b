package com.garravan.irt.changetracking.synchronization.dto;

import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.mutable.MutableInt;

/**
 * What the linking of an agent's iFlows to the objects they use shares from one iFlow to the next: the candidate
 * objects (by type and name; interfaceDetermination parameters; InboundConversionEndpoint parameters by payload id and
 * their values), the links that exist and those made so far, warnings, and the count of new links.
 */
@Getter
@Setter
public class IFlowLinkingContext {

    private Map<TrackedObjectType, Map<String, TrackedObject>> objectTypeToMapOfObjectNameToObjectMap = new HashMap<>();
    private Set<TrackedObjectToTrackedObjectLink> processedTrackedObjectLinks = new HashSet<>();
    private List<String> linkingObjectsWarnings = new ArrayList<>();
    private Set<String> idsOfProcessedIFlows = new HashSet<>();
    private Set<TrackedObjectToTrackedObjectLink> existentTrackedObjectLinks = new HashSet<>();
    private List<TrackedObject> interfaceDeterminationObjects = new ArrayList<>();
    private Map<String, TrackedObject> payloadIdToInboundConversionTrackedObject = new HashMap<>();
    private List<BlobStoreEntry> inboundConversionEndpointValues = new ArrayList<>();
    private MutableInt newLinksCounter = new MutableInt();
}
