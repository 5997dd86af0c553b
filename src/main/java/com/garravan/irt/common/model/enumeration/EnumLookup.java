package com.garravan.irt.common.model.enumeration;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Lookup of enum constants by a part of their name, as typed into a column filter ("in prog", "cts").
 */
public final class EnumLookup {

    private EnumLookup() {
    }

    public static <E extends Enum<E>> List<E> filterByPartialName(E[] values, String partOfName) {
        String part = StringUtils.trimToEmpty(partOfName).replace(' ', '_');
        return Stream.of(values)
            .filter(value -> StringUtils.containsIgnoreCase(value.name(), part))
            .collect(Collectors.toList());
    }
}
