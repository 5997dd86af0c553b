package com.garravan.irt.devops.transport.transportprocess.execution.cpi;

import java.util.Set;

/**
 * Transports of CPI objects
 */
public final class CpiTransportService {

    /** content types of Partner Directory binary parameters that are stored as they are, not compressed */
    public static final Set<String> CONTENT_TYPES_WITHOUT_COMPRESSION = Set.of("zip", "gz", "zlib", "crt");

    private CpiTransportService() {
    }
}
