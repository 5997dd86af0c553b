package com.garravan.irt.common.model.devops.parametermappingrules;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;

/**
 * How one parameter (a name, URL path, queue name or PID) of an object changes when it moves to another system:
 * kept, prefixed, its prefix replaced or removed, or rewritten by a regular expression and a replacement template.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ParameterMappingRule implements Serializable {

    private static final Pattern GROUP_REFERENCE = Pattern.compile("\\$(\\d)");

    private ParameterType parameterType;
    private RuleType ruleType;
    private TrackedObjectType objectType;
    private String sourceValueRegex;
    private String targetValueTemplate;
    private String oldValue;
    private String newValue;

    public static ParameterMappingRule createAddPrefixRule(TrackedObjectType objectType, ParameterType parameterType, String prefix) {
        return ParameterMappingRule.builder()
            .parameterType(parameterType)
            .ruleType(RuleType.ADD_PREFIX)
            .objectType(objectType)
            .newValue(prefix)
            .build();
    }

    public String getTargetName(String sourceName) {
        if (sourceName == null || ruleType == null) {
            return sourceName;
        }
        switch (ruleType) {
            case ADD_PREFIX:
                return StringUtils.defaultString(newValue) + sourceName;
            case REPLACE_PREFIX:
                return StringUtils.startsWith(sourceName, oldValue)
                    ? StringUtils.defaultString(newValue) + sourceName.substring(oldValue.length())
                    : sourceName;
            case REMOVE_PREFIX:
                return StringUtils.removeStart(sourceName, oldValue);
            case REPLACE_BY_REGEX:
                return Pattern.compile(sourceValueRegex).matcher(sourceName).replaceAll(targetValueTemplate);
            default:
                return sourceName;
        }
    }

    /**
     * @return the errors of this rule, one line each; empty if it can be applied
     */
    public String validate() {
        StringBuilder errors = new StringBuilder();
        if (ruleType == null) {
            addError(errors, "rule type is missing");
            return errors.toString();
        }
        switch (ruleType) {
            case ADD_PREFIX:
                if (StringUtils.isEmpty(newValue)) {
                    addError(errors, "prefix to add is missing");
                }
                break;
            case REPLACE_PREFIX:
                if (StringUtils.isEmpty(oldValue)) {
                    addError(errors, "prefix to replace is missing");
                }
                if (newValue == null) {
                    addError(errors, "new prefix is missing");
                }
                break;
            case REMOVE_PREFIX:
                if (StringUtils.isEmpty(oldValue)) {
                    addError(errors, "prefix to remove is missing");
                }
                break;
            case REPLACE_BY_REGEX:
                validateRegexAndTemplate(errors);
                break;
            default:
                break;
        }
        return errors.toString();
    }

    private void validateRegexAndTemplate(StringBuilder errors) {
        if (StringUtils.isEmpty(sourceValueRegex)) {
            addError(errors, "source regex is missing");
            return;
        }
        if (targetValueTemplate == null) {
            addError(errors, "target template is missing");
            return;
        }
        int groupCount;
        try {
            groupCount = Pattern.compile(sourceValueRegex).matcher("").groupCount();
        } catch (PatternSyntaxException ex) {
            addError(errors, String.format("source regex '%s' is invalid: %s", sourceValueRegex, ex.getDescription()));
            return;
        }
        for (int i = 0; i < targetValueTemplate.length(); i++) {
            char c = targetValueTemplate.charAt(i);
            if (c == '\\') {
                if (++i == targetValueTemplate.length()) {
                    addError(errors, String.format("target template '%s' ends with an unescaped backslash", targetValueTemplate));
                }
            } else if (c == '$') {
                char next = i + 1 < targetValueTemplate.length() ? targetValueTemplate.charAt(i + 1) : ' ';
                if (next != '{' && (next < '0' || next > '9')) {
                    addError(errors, String.format(
                        "target template '%s' has a '$' at position %d that is not followed by a group reference",
                        targetValueTemplate, i
                    ));
                }
            }
        }
        Matcher groupReference = GROUP_REFERENCE.matcher(targetValueTemplate);
        while (groupReference.find()) {
            if (Integer.parseInt(groupReference.group(1)) > groupCount) {
                addError(errors, String.format(
                    "target template '%s' refers to group %s, but source regex '%s' has %d group(s)",
                    targetValueTemplate, groupReference.group(1), sourceValueRegex, groupCount
                ));
            }
        }
    }

    private void addError(StringBuilder errors, String error) {
        errors.append(String.format("%s rule for %s of %s: %s%n", ruleType, parameterType, objectType, error));
    }
}
