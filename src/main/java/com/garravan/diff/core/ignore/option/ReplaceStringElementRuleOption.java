/*
 * Treats two texts as equal when they become identical after the same regex replacement. The
 * option text "replace("regex"|"replacement")" is split into its two parts at construction, and
 * matches applies String.replaceAll with them to both values before comparing. The regex is not
 * compiled until matches runs, so a bad pattern shows up there as a logged trace and a false
 * result.
 */
package com.garravan.diff.core.ignore.option;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplaceStringElementRuleOption implements ElementRuleOption {

    private static final Logger log = LoggerFactory.getLogger(ReplaceStringElementRuleOption.class);

    /**
     * Both groups are greedy, so the split happens at the last "|" between quotes; e.g.
     * replace("\s+"|" ") gives regex "\s+" and replacement " ".
     */
    public static final String OPTION_REGEX = "^replace\\(\"(.*)\"\\|\"(.*)\"\\)$";

    private final Type type = Type.REPLACE_STRING_ELEMENT_RULE_OPTION;
    private final String regex;
    private final String replacementExpression;

    public ReplaceStringElementRuleOption(String option) {
        if (!option.matches(OPTION_REGEX)) {
            throw new IllegalArgumentException("Invalid input for ReplaceStringElementRuleOption: " + option);
        }
        this.regex = option.replaceAll(OPTION_REGEX, "$1");
        this.replacementExpression = option.replaceAll(OPTION_REGEX, "$2");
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
        String transformedValue1;
        String transformedValue2;
        try {
            // The replacement follows Java replacement syntax, so "$1" refers to a regex group;
            // with regex "\d" and replacement "", "a1" and "a2" both become "a" and match.
            transformedValue1 = value1.replaceAll(regex, replacementExpression);
        } catch (Exception ex) {
            log.trace(String.format(
                    "Error occurred while replacing value1 by regex '%s' and replacement expression '%s' in the value '%s': %s",
                    regex, replacementExpression, value1, ex.getMessage()
            ));
            return false;
        }
        try {
            transformedValue2 = value2.replaceAll(regex, replacementExpression);
        } catch (Exception ex) {
            log.trace(String.format(
                    "Error occurred while replacing value2 by regex '%s' and replacement expression '%s' in the value '%s': %s",
                    regex, replacementExpression, value2, ex.getMessage()
            ));
            return false;
        }
        // Blank values never reach this point, so both results are non-null.
        return StringUtils.equals(transformedValue1, transformedValue2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReplaceStringElementRuleOption that = (ReplaceStringElementRuleOption) o;

        return new EqualsBuilder()
                .append(type, that.type)
                .append(regex, that.regex)
                .append(replacementExpression, that.replacementExpression)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(type)
                .append(regex)
                .append(replacementExpression)
                .toHashCode();
    }
}
