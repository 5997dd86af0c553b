/*
 * Shared constants: the integer codes for five diff types, which text printing maps back to types,
 * plus a byte-order-mark marker, an EDI block-correlation pattern and a minimum block size.
 */
package com.garravan.diff.core.util;

import com.garravan.diff.core.enumeration.DiffType;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * Mutable static map; codes must stay unique because reverse lookup returns the first entry
     * found.
     */
    public static final Map<DiffType, Integer> DIFF_TYPE_TO_INTEGER_MAP = new HashMap<>();

    static {
        DIFF_TYPE_TO_INTEGER_MAP.put(DiffType.NONE, 0);
        DIFF_TYPE_TO_INTEGER_MAP.put(DiffType.CREATED, 1);
        DIFF_TYPE_TO_INTEGER_MAP.put(DiffType.DELETED, 2);
        DIFF_TYPE_TO_INTEGER_MAP.put(DiffType.CHANGED, 3);
        DIFF_TYPE_TO_INTEGER_MAP.put(DiffType.IGNORED, 4);
    }

    public static final String BOM_BYTE_SEQUENCE = "EFBBBF";
    /**
     * Captures a name, an index, an optional substring spec after "|", and an optional second
     * index, e.g. "ABC[2|substring(0|3)][1]".
     */
    public static final String EDI_BLOCK_CORRELATION_EXPRESSION_REGEX = "^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$";
    public static final int MIN_COUNT_OF_CHARS_IN_BLOCK_DATA = 100;
}
