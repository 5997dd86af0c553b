package com.garravan.irt.devops.pitocpimigration.model.datapreparation;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A PI object a conversion used (message mapping, message type, archive, ...) with its payload.
 */
@Getter
@AllArgsConstructor
public class ResourceConversionInputData {

    private final String name;
    private final TrackedObjectType objectType;
    private final byte[] payload;
}
