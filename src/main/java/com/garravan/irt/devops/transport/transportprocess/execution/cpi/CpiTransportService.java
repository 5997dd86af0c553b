package com.garravan.irt.devops.transport.transportprocess.execution.cpi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Transports of CPI objects
 */
public final class CpiTransportService {

    /** content types of Partner Directory binary parameters that are stored as they are, not compressed (asked for
     * parameters without a content type too) */
    public static final Set<String> CONTENT_TYPES_WITHOUT_COMPRESSION = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("zip", "gz", "zlib", "crt")));

    private CpiTransportService() {
    }
}
