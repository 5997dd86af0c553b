package com.garravan.irt.devops.pitocpimigration.sharedartifacts;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The shared artifacts of CPI a migration may reuse instead of generating an artifact again: each registered with the
 * PI object it was made from. A match is remembered, so the migration can link the iFlow to what it reused.
 */
public class SharedArtifactRegistry {

    private final Map<CpiResource.Key, SharedArtifact> artifacts = new LinkedHashMap<>();
    @Getter
    private final Set<CpiResource.Key> matchedArtifacts = new LinkedHashSet<>();

    public void register(String cpiArtifactName, TrackedObjectType cpiArtifactType,
                         String sourcePiObjectName, TrackedObjectType sourcePiObjectType, byte[] payload) {
        artifacts.put(new CpiResource.Key(cpiArtifactName, cpiArtifactType),
            new SharedArtifact(new CpiResource.Key(sourcePiObjectName, sourcePiObjectType), payload));
    }

    /**
     * @return the payload of the shared artifact with this name and type made from this PI object, or null
     */
    public byte[] matchWithSharedArtifact(String cpiArtifactName, TrackedObjectType cpiArtifactType,
                                          String piObjectName, TrackedObjectType piObjectType) {
        CpiResource.Key key = new CpiResource.Key(cpiArtifactName, cpiArtifactType);
        SharedArtifact artifact = artifacts.get(key);
        if (artifact == null || !artifact.source.equals(new CpiResource.Key(piObjectName, piObjectType))) {
            return null;
        }
        matchedArtifacts.add(key);
        return artifact.payload;
    }

    @AllArgsConstructor
    @EqualsAndHashCode
    private static class SharedArtifact {
        private final CpiResource.Key source;
        private final byte[] payload;
    }
}
