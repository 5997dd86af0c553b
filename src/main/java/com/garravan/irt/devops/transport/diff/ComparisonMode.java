package com.garravan.irt.devops.transport.diff;

/**
 * How the payloads of transport items are compared: in full, or simplified (whitespace between XML elements and
 * namespaces don't count)
 */
public enum ComparisonMode {
    FULL_PAYLOAD_DIFF,
    SIMPLIFIED_PAYLOAD_DIFF
}
