package com.garravan.irt.devops.namingvalidation.constants;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class NamingConventionRulesConstants {

    /**
     * How many name keys an object's name has (its parts joined by '|'): PI Directory objects by their XI keys (ICOs
     * and the dual-stack objects: sender party and component, interface and namespace, receiver party and component),
     * ESR objects name and namespace, CPI and API Management objects one name.
     */
    public static final Map<TrackedObjectType, Integer> COUNT_OF_NAME_KEYS_BY_OBJECT_TYPE;

    static {
        Map<TrackedObjectType, Integer> countOfNameKeys = new LinkedHashMap<>();
        for (TrackedObjectType type : Arrays.asList(TrackedObjectType.ICO, TrackedObjectType.RECEIVER_DETERMINATION,
            TrackedObjectType.INTERFACE_DETERMINATION, TrackedObjectType.SENDER_AGREEMENT, TrackedObjectType.RECEIVER_AGREEMENT)) {
            countOfNameKeys.put(type, 6);
        }
        countOfNameKeys.put(TrackedObjectType.CHANNEL, 3);
        countOfNameKeys.put(TrackedObjectType.COMPONENT, 2);
        countOfNameKeys.put(TrackedObjectType.SYSTEM, 2);
        countOfNameKeys.put(TrackedObjectType.PARTY, 1);
        countOfNameKeys.put(TrackedObjectType.SCENARIO, 1);
        for (TrackedObjectType type : Arrays.asList(TrackedObjectType.DATA_TYPE, TrackedObjectType.MESSAGE_TYPE,
            TrackedObjectType.SERVICE_INTERFACE, TrackedObjectType.MESSAGE_MAPPING, TrackedObjectType.OPERATION_MAPPING,
            TrackedObjectType.FUNCTION_LIBRARY, TrackedObjectType.IMPORTED_ARCHIVE, TrackedObjectType.EXTERNAL_DEFINITION)) {
            countOfNameKeys.put(type, 2);
        }
        for (TrackedObjectType type : Arrays.asList(TrackedObjectType.PACKAGE, TrackedObjectType.CPI_IFLOW,
            TrackedObjectType.VALUE_MAPPING, TrackedObjectType.SCRIPT_COLLECTION, TrackedObjectType.CPI_MESSAGE_MAPPING,
            TrackedObjectType.CPI_FUNCTION_LIBRARIES, TrackedObjectType.API_PROXY, TrackedObjectType.KEY_VALUE_MAP,
            TrackedObjectType.ENCRYPTED_KEY_VALUE_MAP)) {
            countOfNameKeys.put(type, 1);
        }
        COUNT_OF_NAME_KEYS_BY_OBJECT_TYPE = Collections.unmodifiableMap(countOfNameKeys);
    }

    public static final List<TrackedObjectType> SUPPORTED_OBJECT_TYPES =
        Collections.unmodifiableList(new ArrayList<>(COUNT_OF_NAME_KEYS_BY_OBJECT_TYPE.keySet()));

    public static final List<Character> SUPPORTED_DELIMITERS = Arrays.asList(';', ',', '\t');

    /** tag, object type and one to six name keys */
    public static final Set<Integer> POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV =
        IntStream.rangeClosed(3, 8).boxed().collect(Collectors.toSet());

    private NamingConventionRulesConstants() {
    }
}
