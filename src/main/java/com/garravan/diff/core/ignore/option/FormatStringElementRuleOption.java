/*
 * Treats two texts as equal when they read the same after formatting their numbers with one
 * printf-style pattern. The constructor checks the pattern and keeps its conversion letter.
 * matches then picks a path by that letter: "d" parses whole integers, "f" rewrites every number
 * found inside the text, and "e"/"g" parse the whole value as a double. Any parse or format
 * failure is logged at trace level and treated as no match.
 */
package com.garravan.diff.core.ignore.option;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatStringElementRuleOption implements ElementRuleOption {

    private static final Logger log = LoggerFactory.getLogger(FormatStringElementRuleOption.class);
    /**
     * Accepts "%", optional digits and dots, then one of d, f, e or g; e.g. "%.2f" or "%05d", but
     * no flags such as "-".
     */
    public static final String OPTION_REGEX = "^%[\\d.]*([dfeg]{1})$";
    /**
     * A number is digits with an optional "." or "," part, bounded on both sides by whitespace,
     * "|", "+", ";", "*" or the string ends; in "x-3" or "abc12" nothing is found, since "-" and
     * letters are not boundaries.
     */
    public static final String NUMBER_EXTRACTION_REGEX = "(?<=[\\s|+;*]{1}|^)(\\d+[.,]?\\d*)(?=[\\s|;+*]{1}|$)";

    private final Type type = Type.FORMAT_STRING_ELEMENT_RULE_OPTION;
    private final String formatString;
    private final String dataTypeSpecifier;

    public FormatStringElementRuleOption(String formatString) {
        if (!formatString.matches(OPTION_REGEX)) {
            throw new IllegalArgumentException("Invalid input: " + formatString);
        }
        this.formatString = formatString;
        // Keeps only the captured letter, e.g. "%.2f" becomes "f".
        this.dataTypeSpecifier = formatString.replaceAll(OPTION_REGEX, "$1");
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
        switch (dataTypeSpecifier) {
            case "d":
                try {
                    // Both values must be plain integers, so "1.0" or "1,0" throws and ends as no
                    // match; "007" and "7" both parse to 7 and match.
                    int value1Int = Integer.parseInt(value1);
                    int value2Int = Integer.parseInt(value2);
                    return StringUtils.equals(String.format(formatString, value1Int), String.format(formatString, value2Int));
                } catch (Exception ex) {
                    log.trace(String.format(
                            "Couldn't match values '%s' and '%s' for data type specifier 'd' and formatting rule '%s': %s",
                            value1, value2, formatString, ex.getMessage()
                    ));
                }
                break;
            case "f":
                try {
                    // Surrounding text must be equal too; with "%.1f", "1.04 m" and "1,0 m" both
                    // become "1.0 m".
                    String formattedValue1 = formatFoundNumbersInString(value1);
                    String formattedValue2 = formatFoundNumbersInString(value2);
                    return StringUtils.equals(formattedValue1, formattedValue2);
                } catch (Exception ex) {
                    log.trace(String.format(
                            "Couldn't match values '%s' and '%s' for data type specifier 'f' and formatting rule '%s': %s",
                            value1, value2, formatString, ex.getMessage()
                    ));
                }
                break;
            case "e":
            case "g":
                try {
                    // A decimal comma becomes a dot so Double.parseDouble accepts it, and
                    // Locale.US keeps the output using dots; with "%.2e", 1234 and 1234.4 both
                    // give "1.23e+03".
                    if (value1.contains(",")) {
                        value1 = value1.replaceAll(",", ".");
                    }
                    if (value2.contains(",")) {
                        value2 = value2.replaceAll(",", ".");
                    }
                    double value1Double = Double.parseDouble(value1);
                    double value2Double = Double.parseDouble(value2);
                    return StringUtils.equals(
                            String.format(Locale.US, formatString, value1Double),
                            String.format(Locale.US, formatString, value2Double)
                    );
                } catch (Exception ex) {
                    log.trace(String.format(
                            "Couldn't match values '%s' and '%s' for data type specifier '%s' and formatting rule '%s': %s",
                            value1, value2, dataTypeSpecifier, formatString, ex.getMessage()
                    ));
                }
                break;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormatStringElementRuleOption that = (FormatStringElementRuleOption) o;

        // The conversion letter is derived from formatString, so comparing formatString alone is
        // enough.
        return new EqualsBuilder().append(type, that.type).append(formatString, that.formatString).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(type).append(formatString).toHashCode();
    }

    private String formatFoundNumbersInString(String sourceString) {
        Pattern pattern = Pattern.compile(NUMBER_EXTRACTION_REGEX);
        Matcher matcher = pattern.matcher(sourceString);
        StringBuffer buf = new StringBuffer();
        while (matcher.find()) {
            String extractedNumberStr = matcher.group(1);
            if (extractedNumberStr.contains(",")) {
                // Same comma-to-dot step as the e/g path, applied to each number separately.
                extractedNumberStr = extractedNumberStr.replaceAll(",", ".");
            }
            double extractedNumber = Double.parseDouble(extractedNumberStr);
            matcher.appendReplacement(buf, String.format(Locale.US, formatString, extractedNumber));
        }
        return matcher.appendTail(buf).toString();
    }
}
