/*
 * Composite key built from six identifying values. Lombok's value annotation gives it getters, a
 * toString and equals and hashCode over all six fields. The NonFinal annotation leaves the class
 * open to subclassing.
 */
package com.garravan.irt.common.dto.mockservice;

import lombok.Value;
import lombok.experimental.NonFinal;

import java.io.Serializable;

@Value
@NonFinal
public class MockServiceDuplicatesResolverKey implements Serializable {

    /**
     * Lombok skips its own all-arguments constructor because this one exists; it is the only way
     * to set the final fields.
     */
    public MockServiceDuplicatesResolverKey(
        String correlationId,
        String modelStepId,
        Integer splitIndex,
        Integer multicastIndex,
        String garravanSplitIndex,
        String garravanMulticastIndex
    ) {
        this.correlationId = correlationId;
        this.modelStepId = modelStepId;
        this.splitIndex = splitIndex;
        this.multicastIndex = multicastIndex;
        this.garravanSplitIndex = garravanSplitIndex;
        this.garravanMulticastIndex = garravanMulticastIndex;
    }

    /**
     * Two keys are equal only when all six fields match. A null field matches only another null,
     * so a key can serve as a map key for spotting duplicates.
     */
    String correlationId;

    String modelStepId;

    Integer splitIndex;

    Integer multicastIndex;

    String garravanSplitIndex;

    String garravanMulticastIndex;
}
