package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Why the transport configuration of an object on a landscape can't be used.
 */
@Getter
@AllArgsConstructor
@ToString
public class TransportConfigurationValidationError {

    private final Landscape landscape;
    private final TrackedObject trackedObject;
    private final String message;
}
