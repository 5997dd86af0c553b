package com.garravan.irt.common.model.devops;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The name of an object on a landscape item beside the name of the source object it maps.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class TrackedObjectNameMappingGroup {

    private String correlationId;
    private TrackedObjectNameMapping sourceMapping;
    private TrackedObjectNameMapping targetMapping;
}
