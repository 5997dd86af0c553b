/*
 * Treats two texts as equal when the same slice of each is identical. The option "substring(from)"
 * or "substring(from|to)" is parsed at construction, where negative indexes count from the end.
 * matches rejects values too short for the indexes, then cuts both values with calculateSubstring
 * and compares the slices.
 */
package com.garravan.diff.core.ignore.option;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubstringElementRuleOption implements ElementRuleOption {

    private static final Logger log = LoggerFactory.getLogger(SubstringElementRuleOption.class);

    /**
     * "from" is required and "to" optional; e.g. "substring(2)" keeps from index 2 on,
     * "substring(-3)" the last three characters.
     */
    public static final String OPTION_REGEX = "^substring\\((-?\\d+)\\|?(-?\\d*)\\)$";

    private final Type type = Type.SUBSTRING_ELEMENT_RULE_OPTION;
    private final Integer fromIndex;
    private final Integer toIndex;

    public SubstringElementRuleOption(String option) {
        if (!option.matches(OPTION_REGEX)) {
            throw new IllegalArgumentException("Invalid input for SubstringElementRuleOption: " + option);
        }
        this.fromIndex = Integer.parseInt(option.replaceAll(OPTION_REGEX, "$1"));
        String toIndexStr = option.replaceAll(OPTION_REGEX, "$2");
        if (StringUtils.isNotBlank(toIndexStr)) {
            this.toIndex = Integer.parseInt(toIndexStr);
            // Rejects from >= to when both are non-negative (3|3) or both negative (-1|-3); a
            // non-negative from with a negative to, such as 2|-1, is allowed.
            if (fromIndex >= toIndex && (fromIndex < 0 || toIndex >= 0)) {
                throw new IllegalArgumentException(String.format(
                        "Couldn't create substring option: fromIndex value is greater or equal to toIndex value: %d > %d", fromIndex, toIndex
                ));
            }
        } else {
            this.toIndex = null;
        }
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean matches(String value1, String value2) {
        if (StringUtils.isBlank(value1) || StringUtils.isBlank(value2)) {
            return false;
        }
        // Fails without an exception when an index is out of reach; because |from| must be at most
        // length-1, "substring(-3)" never matches a three-character value.
        if (Math.abs(fromIndex) > (value1.length() - 1) || (toIndex != null && Math.abs(toIndex) > value1.length())) {
            return false;
        }
        if (Math.abs(fromIndex) > (value2.length() - 1) || (toIndex != null && Math.abs(toIndex) > value2.length())) {
            return false;
        }
        String substringOfValue1;
        String substringOfValue2;
        // Slices that still end up reversed, such as 2|-2 on "abc" giving substring(2, 1), throw
        // here and count as no match.
        try {
            substringOfValue1 = calculateSubstring(value1);
        } catch (Exception ex) {
            log.trace(String.format(
                    "Error occurred while taking substring of value1 '%s' by fromIndex '%d'%s: %s",
                    value1, fromIndex, toIndex == null ? "" : String.format(" and toIndex '%d'", toIndex), ex.getMessage()
            ));
            return false;
        }
        try {
            substringOfValue2 = calculateSubstring(value2);
        } catch (Exception ex) {
            log.trace(String.format(
                    "Error occurred while taking substring of value2 '%s' by fromIndex '%d'%s: %s",
                    value2, fromIndex, toIndex == null ? "" : String.format(" and toIndex '%d'", toIndex), ex.getMessage()
            ));
            return false;
        }
        return StringUtils.equals(substringOfValue1, substringOfValue2);
    }

    /**
     * On "abcdef": (2) gives "cdef", (-2) "ef", (1|-1) "bcde", (-2|-1) "e" and (-2|2) "efab"; no
     * range check is done here, so direct callers get the String exceptions.
     */
    public String calculateSubstring(String value) {
        int length = value.length();
        if (toIndex == null) {
            if (fromIndex >= 0) {
                return value.substring(fromIndex);
            } else {
                return value.substring(length + fromIndex);
            }
        }

        if (fromIndex >= 0 && toIndex >= 0) {
            return value.substring(fromIndex, toIndex);
        } else if (fromIndex < 0 && toIndex < 0) {
            return value.substring(length + fromIndex, length + toIndex);
        } else if (fromIndex >= 0 && toIndex < 0) {
            return value.substring(fromIndex, length + toIndex);
        } else {
            // negative start with non-negative end wraps around: tail of the value followed by its head
            return value.substring(length + fromIndex) + value.substring(0, toIndex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubstringElementRuleOption that = (SubstringElementRuleOption) o;

        // Two options are equal when their indexes are equal, with a missing "to" equal only to
        // another missing "to".
        return new EqualsBuilder()
                .append(type, that.type)
                .append(fromIndex, that.fromIndex)
                .append(toIndex, that.toIndex)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(type)
                .append(fromIndex)
                .append(toIndex)
                .toHashCode();
    }
}
