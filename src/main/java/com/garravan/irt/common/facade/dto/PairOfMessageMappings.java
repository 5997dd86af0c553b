package com.garravan.irt.common.facade.dto;

import com.garravan.irt.common.model.TrackedObject;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An old and a new version of a message mapping with their internal payloads; one side is null for a mapping that
 * only exists on the other.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString(of = {"oldMessageMapping", "newMessageMapping"})
public class PairOfMessageMappings {
    private TrackedObject oldMessageMapping;
    private byte[] oldMessageMappingPayload;
    private TrackedObject newMessageMapping;
    private byte[] newMessageMappingPayload;

    /**
     * @return the name of the new mapping, the old one's when there is no new one
     */
    public Optional<String> getOldOrNewObjectName() {
        TrackedObject messageMapping = newMessageMapping != null ? newMessageMapping : oldMessageMapping;
        return Optional.ofNullable(messageMapping).map(TrackedObject::getName);
    }
}
