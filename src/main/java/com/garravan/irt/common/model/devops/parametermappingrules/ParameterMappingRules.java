/*
 * Holds regex-based rename rules and applies them to turn source object names, URL paths, queue
 * names and partner IDs into target names. There is one rule per object type for technical names
 * and one for displayed names, plus single rules for URL paths, queue names and partner IDs.
 * Static factories build default rule sets for CPI or API Management, and the fluent add methods
 * fill the fields one by one. Every lookup funnels through getTargetName, which returns the input
 * unchanged when no rule exists. Landscape-item variants change values only for virtual items,
 * first joining the value with the item's system description so the two-group default pattern can
 * split it.
 */
package com.garravan.irt.common.model.devops.parametermappingrules;

import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;

/**
 * Lombok generates accessors, equals and hashCode, but the two explicit map getters below replace
 * the generated ones. The all-args constructor takes the five instance fields in declared order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ParameterMappingRules implements Serializable {

    /**
     * Group 1 takes everything before the last '|' because the first group is greedy, and group 2
     * takes the rest. For example "Orders|DEV" gives $1 = "Orders" and $2 = "DEV", while "a|b|c"
     * gives $1 = "a|b" and $2 = "c".
     */
    private static final String DEFAULT_SOURCE_NAME_PATTERN = "(.*)\\|(.*)";

    /**
     * With "Orders|DEV" this template yields "ZDEVOrders". The displayed-name template below
     * yields "Z_DEV|Orders".
     */
    private static final String DEFAULT_TARGET_PACKAGE_TECHNICAL_NAME_TEMPLATE = "Z$2$1";
    private static final String DEFAULT_TARGET_PACKAGE_DISPLAYED_NAME_TEMPLATE = "Z_$2|$1";

    /**
     * With "Orders|DEV" this template yields "Orders_DEV", and the displayed-name template below
     * yields "Orders|DEV".
     */
    private static final String DEFAULT_TARGET_ARTIFACT_TECHNICAL_NAME_TEMPLATE = "$1_$2";
    private static final String DEFAULT_TARGET_DISPLAYED_NAME_TEMPLATE = "$1|$2";

    /**
     * The %s is filled by String.format with the virtual-object prefix before the template is
     * stored. With prefix "VP_", the stored template is "VP_$1_$2", so "Orders|DEV" maps to
     * "VP_Orders_DEV".
     */
    private static final String DEFAULT_TARGET_API_MANAGEMENT_OBJECT_TECHNICAL_NAME_TEMPLATE = "%s$1_$2";
    /**
     * With "/orders|DEV" this yields "/DEV/orders". With "/orders|DEV", the base-path template
     * below yields "/orders-DEV".
     */
    private static final String DEFAULT_SENDER_URL_TEMPLATE = "/$2$1";
    private static final String DEFAULT_BASE_PATH_TEMPLATE = "$1-$2";
    private static final String DEFAULT_QUEUE_NAME_TEMPLATE = "$2_$1";
    /**
     * Used with matches(), so the whole string must match: a value such as "q_{{env}}" or
     * "{{queue}}" counts as externalized, while "{{}}" does not, because at least one character is
     * required between the braces.
     */
    private static final Pattern EXTERNALIZED_PARAMETERS_PATTERN = Pattern.compile(".*\\{\\{.+}}.*");

    /**
     * At most one rule per object type, so adding a rule for the same type replaces the old one.
     * Created lazily by its getter.
     */
    private Map<TrackedObjectType, ParameterMappingRule> objectTypeToTechnicalNameMappingRuleMap;
    private Map<TrackedObjectType, ParameterMappingRule> objectTypeToDisplayedNameMappingRuleMap;
    /**
     * Shared by the CPI sender URL and API Management base path rules, so whichever one is set
     * last is the one used.
     */
    private ParameterMappingRule urlPathMappingRule;
    private ParameterMappingRule queueNameMappingRule;
    /**
     * When set, it takes precedence over the technical-name map for partner directory parameters.
     */
    private ParameterMappingRule pidNameMappingRule;

    /**
     * Platforms other than CPI and API Management get an empty rule set, so every lookup then
     * returns its input unchanged. The prefix is used only for API Management with binary false. A
     * null platform throws NullPointerException at the switch.
     */
    public static ParameterMappingRules createDefaultParameterMappingRules(
        Platform platform,
        String apiManagementVirtualObjectPrefix,
        boolean binary
    ) {
        switch (platform) {
            case CPI:
                return createCpiDefaultParameterMappingRules(binary);
            case API_MANAGEMENT:
                return createApiManagementDefaultParameterMappingRules(
                    apiManagementVirtualObjectPrefix,
                    binary
                );
            default:
                return new ParameterMappingRules();
        }
    }

    /**
     * When binary is true, every CPI artifact type gets NO_ACTION rules in both maps, and the
     * sender URL, queue and PID rules are NO_ACTION as well. Otherwise, the types get regex rules
     * built from the default pattern and templates.
     */
    private static ParameterMappingRules createCpiDefaultParameterMappingRules(boolean binary) {
        if (binary) {
            return new ParameterMappingRules()
                .addTechnicalNameMappingRule(TrackedObjectType.PACKAGE)
                .addDisplayedNameMappingRule(TrackedObjectType.PACKAGE)

                .addTechnicalNameMappingRule(TrackedObjectType.CPI_IFLOW)
                .addDisplayedNameMappingRule(TrackedObjectType.CPI_IFLOW)

                .addTechnicalNameMappingRule(TrackedObjectType.VALUE_MAPPING)
                .addDisplayedNameMappingRule(TrackedObjectType.VALUE_MAPPING)

                .addTechnicalNameMappingRule(TrackedObjectType.SCRIPT_COLLECTION)
                .addDisplayedNameMappingRule(TrackedObjectType.SCRIPT_COLLECTION)

                .addTechnicalNameMappingRule(TrackedObjectType.CPI_MESSAGE_MAPPING)
                .addDisplayedNameMappingRule(TrackedObjectType.CPI_MESSAGE_MAPPING)

                .addTechnicalNameMappingRule(TrackedObjectType.CPI_FUNCTION_LIBRARIES)
                .addDisplayedNameMappingRule(TrackedObjectType.CPI_FUNCTION_LIBRARIES)

                .addSenderUrlMappingRule()
                .addQueueNameMappingRule()
                .addPidMappingRule();
        }

        // In this branch the queue rule is still NO_ACTION and no PID rule is set, so partner
        // directory names go through the technical-name map lookup instead.
        return new ParameterMappingRules()
            .addTechnicalNameMappingRule(
                TrackedObjectType.PACKAGE,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_PACKAGE_TECHNICAL_NAME_TEMPLATE
            )
            .addDisplayedNameMappingRule(
                TrackedObjectType.PACKAGE,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_PACKAGE_DISPLAYED_NAME_TEMPLATE
            )

            .addTechnicalNameMappingRule(
                TrackedObjectType.CPI_IFLOW,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_ARTIFACT_TECHNICAL_NAME_TEMPLATE
            )
            .addDisplayedNameMappingRule(
                TrackedObjectType.CPI_IFLOW,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_DISPLAYED_NAME_TEMPLATE
            )

            .addTechnicalNameMappingRule(
                TrackedObjectType.VALUE_MAPPING,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_ARTIFACT_TECHNICAL_NAME_TEMPLATE
            )
            .addDisplayedNameMappingRule(
                TrackedObjectType.VALUE_MAPPING,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_DISPLAYED_NAME_TEMPLATE
            )

            .addTechnicalNameMappingRule(
                TrackedObjectType.SCRIPT_COLLECTION,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_ARTIFACT_TECHNICAL_NAME_TEMPLATE
            )
            .addDisplayedNameMappingRule(
                TrackedObjectType.SCRIPT_COLLECTION,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_DISPLAYED_NAME_TEMPLATE
            )

            .addTechnicalNameMappingRule(
                TrackedObjectType.CPI_MESSAGE_MAPPING,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_ARTIFACT_TECHNICAL_NAME_TEMPLATE
            )
            .addDisplayedNameMappingRule(
                TrackedObjectType.CPI_MESSAGE_MAPPING,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_DISPLAYED_NAME_TEMPLATE
            )

            .addTechnicalNameMappingRule(
                TrackedObjectType.CPI_FUNCTION_LIBRARIES,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_ARTIFACT_TECHNICAL_NAME_TEMPLATE
            )
            .addDisplayedNameMappingRule(
                TrackedObjectType.CPI_FUNCTION_LIBRARIES,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_DISPLAYED_NAME_TEMPLATE
            )

            .addSenderUrlMappingRule(
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_SENDER_URL_TEMPLATE
            )

            .addQueueNameMappingRule();
    }

    /**
     * When binary is true, the API proxy gets NO_ACTION rules in both maps. The two key value map
     * types get only technical-name rules, and the base path rule is NO_ACTION. Otherwise, each
     * technical-name template is formatted with the prefix.
     */
    private static ParameterMappingRules createApiManagementDefaultParameterMappingRules(
        String apiManagementVirtualObjectPrefix,
        boolean binary
    ) {
        if (binary) {
            return new ParameterMappingRules()
                .addTechnicalNameMappingRule(TrackedObjectType.API_PROXY)
                .addDisplayedNameMappingRule(TrackedObjectType.API_PROXY)

                .addTechnicalNameMappingRule(TrackedObjectType.ENCRYPTED_KEY_VALUE_MAP)
                .addTechnicalNameMappingRule(TrackedObjectType.KEY_VALUE_MAP)

                .addBasePathMappingRule();
        }

        return new ParameterMappingRules()
            .addTechnicalNameMappingRule(
                TrackedObjectType.API_PROXY,
                DEFAULT_SOURCE_NAME_PATTERN,
                String.format(
                    DEFAULT_TARGET_API_MANAGEMENT_OBJECT_TECHNICAL_NAME_TEMPLATE,
                    apiManagementVirtualObjectPrefix
                )
            )
            .addDisplayedNameMappingRule(
                TrackedObjectType.API_PROXY,
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_TARGET_DISPLAYED_NAME_TEMPLATE
            )

            .addTechnicalNameMappingRule(
                TrackedObjectType.ENCRYPTED_KEY_VALUE_MAP,
                DEFAULT_SOURCE_NAME_PATTERN,
                String.format(
                    DEFAULT_TARGET_API_MANAGEMENT_OBJECT_TECHNICAL_NAME_TEMPLATE,
                    apiManagementVirtualObjectPrefix
                )
            )
            .addTechnicalNameMappingRule(
                TrackedObjectType.KEY_VALUE_MAP,
                DEFAULT_SOURCE_NAME_PATTERN,
                String.format(
                    DEFAULT_TARGET_API_MANAGEMENT_OBJECT_TECHNICAL_NAME_TEMPLATE,
                    apiManagementVirtualObjectPrefix
                )
            )

            .addBasePathMappingRule(
                DEFAULT_SOURCE_NAME_PATTERN,
                DEFAULT_BASE_PATH_TEMPLATE
            );
    }

    /**
     * Lazy creation means callers and the add methods never see null, even after the all-args
     * constructor or a setter supplied null. The returned map is the live field, so changes made
     * through it change this object.
     */
    public Map<TrackedObjectType, ParameterMappingRule> getObjectTypeToTechnicalNameMappingRuleMap() {
        if (objectTypeToTechnicalNameMappingRuleMap == null) {
            objectTypeToTechnicalNameMappingRuleMap = new HashMap<>();
        }
        return objectTypeToTechnicalNameMappingRuleMap;
    }

    public Map<TrackedObjectType, ParameterMappingRule> getObjectTypeToDisplayedNameMappingRuleMap() {
        if (objectTypeToDisplayedNameMappingRuleMap == null) {
            objectTypeToDisplayedNameMappingRuleMap = new HashMap<>();
        }
        return objectTypeToDisplayedNameMappingRuleMap;
    }

    /**
     * Replaces any existing technical-name rule for the same type. It returns this so calls can be
     * chained, as the default factories do.
     */
    public ParameterMappingRules addTechnicalNameMappingRule(
        TrackedObjectType objectType,
        String sourceNamePattern,
        String targetNameTemplate
    ) {
        getObjectTypeToTechnicalNameMappingRuleMap().put(objectType, ParameterMappingRule.builder()
            .parameterType(ParameterType.TECHNICAL_NAME)
            .ruleType(RuleType.REPLACE_BY_REGEX)
            .objectType(objectType)
            .sourceValueRegex(sourceNamePattern)
            .targetValueTemplate(targetNameTemplate)
            .build()
        );
        return this;
    }

    public ParameterMappingRules addDisplayedNameMappingRule(
        TrackedObjectType objectType,
        String sourceNamePattern,
        String targetNameTemplate
    ) {
        getObjectTypeToDisplayedNameMappingRuleMap().put(objectType, ParameterMappingRule.builder()
            .parameterType(ParameterType.DISPLAYED_NAME)
            .ruleType(RuleType.REPLACE_BY_REGEX)
            .objectType(objectType)
            .sourceValueRegex(sourceNamePattern)
            .targetValueTemplate(targetNameTemplate)
            .build()
        );
        return this;
    }

    /**
     * Stores a NO_ACTION rule with no regex or template, replacing any rule already held for the
     * type.
     */
    public ParameterMappingRules addTechnicalNameMappingRule(TrackedObjectType objectType) {
        getObjectTypeToTechnicalNameMappingRuleMap().put(objectType, ParameterMappingRule.builder()
            .parameterType(ParameterType.TECHNICAL_NAME)
            .ruleType(RuleType.NO_ACTION)
            .objectType(objectType)
            .build()
        );
        return this;
    }

    public ParameterMappingRules addDisplayedNameMappingRule(TrackedObjectType objectType) {
        getObjectTypeToDisplayedNameMappingRuleMap().put(objectType, ParameterMappingRule.builder()
            .parameterType(ParameterType.DISPLAYED_NAME)
            .ruleType(RuleType.NO_ACTION)
            .objectType(objectType)
            .build()
        );
        return this;
    }

    /**
     * SENDER_URL and BASE_PATH both overwrite the shared URL path rule, and QUEUE_NAME overwrites
     * the queue rule. Every other parameter type, including DISPLAYED_NAME and PID, is stored in
     * the technical-name map under objectType. A null parameterType throws NullPointerException at
     * the switch.
     */
    public ParameterMappingRules updateAddPrefixMappingRule(
        TrackedObjectType objectType,
        ParameterType parameterType,
        String prefix
    ) {
        ParameterMappingRule parameterMappingRule = ParameterMappingRule.createAddPrefixRule(objectType, parameterType, prefix);

        switch (parameterType) {
            case SENDER_URL:
            case BASE_PATH:
                setUrlPathMappingRule(parameterMappingRule);
                break;
            case QUEUE_NAME:
                setQueueNameMappingRule(parameterMappingRule);
                break;
            default:
                getObjectTypeToTechnicalNameMappingRuleMap().put(
                    objectType,
                    ParameterMappingRule.createAddPrefixRule(objectType, parameterType, prefix)
                );
                break;
        }
        return this;
    }

    /**
     * The rule is always tagged CPI_IFLOW, and setting it overwrites any base path rule, since
     * both share urlPathMappingRule.
     */
    public ParameterMappingRules addSenderUrlMappingRule(
        String sourceUrlPattern,
        String targetUrlTemplate
    ) {
        urlPathMappingRule = ParameterMappingRule.builder()
            .parameterType(ParameterType.SENDER_URL)
            .ruleType(RuleType.REPLACE_BY_REGEX)
            .objectType(TrackedObjectType.CPI_IFLOW)
            .sourceValueRegex(sourceUrlPattern)
            .targetValueTemplate(targetUrlTemplate)
            .build();
        return this;
    }

    /**
     * Regex queue-name rule with caller-supplied pattern and template. The default factories use
     * only the NO_ACTION form below.
     */
    public ParameterMappingRules addQueueNameMappingRule(
        String queueNamePattern,
        String queueNameTemplate
    ) {
        queueNameMappingRule = ParameterMappingRule.builder()
            .parameterType(ParameterType.QUEUE_NAME)
            .ruleType(RuleType.REPLACE_BY_REGEX)
            .objectType(TrackedObjectType.CPI_IFLOW)
            .sourceValueRegex(queueNamePattern)
            .targetValueTemplate(queueNameTemplate)
            .build();
        return this;
    }

    public ParameterMappingRules addSenderUrlMappingRule() {
        urlPathMappingRule = ParameterMappingRule.builder()
            .parameterType(ParameterType.SENDER_URL)
            .ruleType(RuleType.NO_ACTION)
            .objectType(TrackedObjectType.CPI_IFLOW)
            .build();
        return this;
    }

    public ParameterMappingRules addQueueNameMappingRule() {
        queueNameMappingRule = ParameterMappingRule.builder()
            .parameterType(ParameterType.QUEUE_NAME)
            .ruleType(RuleType.NO_ACTION)
            .objectType(TrackedObjectType.CPI_IFLOW)
            .build();
        return this;
    }

    /**
     * Tagged API_PROXY and stored in the same field as the sender URL rule, so it overwrites any
     * sender URL rule.
     */
    public ParameterMappingRules addBasePathMappingRule(
        String sourceUrlPattern,
        String targetUrlTemplate
    ) {
        urlPathMappingRule = ParameterMappingRule.builder()
            .parameterType(ParameterType.BASE_PATH)
            .ruleType(RuleType.REPLACE_BY_REGEX)
            .objectType(TrackedObjectType.API_PROXY)
            .sourceValueRegex(sourceUrlPattern)
            .targetValueTemplate(targetUrlTemplate)
            .build();
        return this;
    }

    public ParameterMappingRules addBasePathMappingRule() {
        urlPathMappingRule = ParameterMappingRule.builder()
            .parameterType(ParameterType.BASE_PATH)
            .ruleType(RuleType.NO_ACTION)
            .objectType(TrackedObjectType.API_PROXY)
            .build();
        return this;
    }

    /**
     * Setting this rule sends partner directory parameters to createTargetNameFromPidRule instead
     * of the technical-name map.
     */
    public ParameterMappingRules addPidMappingRule() {
        pidNameMappingRule = ParameterMappingRule.builder()
            .parameterType(ParameterType.PID)
            .ruleType(RuleType.NO_ACTION)
            .objectType(TrackedObjectType.PD_PARTNER)
            .build();
        return this;
    }

    /**
     * Pulls the name, type and the version returned by getVersionIfVersionedFlagIsTrue from the
     * tracked object, then applies the three-argument overload.
     */
    public String getTargetTechnicalName(TrackedObject sourceTrackedObject) {
        return getTargetTechnicalName(
            sourceTrackedObject.getName(),
            sourceTrackedObject.getVersionIfVersionedFlagIsTrue(),
            sourceTrackedObject.getObjectType()
        );
    }

    /**
     * Passing a null version skips the API proxy version split, so the whole name goes through the
     * rule.
     */
    public String getTargetTechnicalName(String sourceTechnicalName, TrackedObjectType objectType) {
        return getTargetTechnicalName(sourceTechnicalName, null, objectType);
    }

    /**
     * The checks run in this order: API proxy version split, then PID rule, then the
     * technical-name map. Example with version "1": "Orders|DEV_1" matches "(.*)_(1$)", giving
     * "Orders|DEV" and "1". The first part maps to "VP_Orders_DEV" and the result is
     * "VP_Orders_DEV_1". The version is inserted into the regex as-is, so a '.' in it matches any
     * character.
     */
    public String getTargetTechnicalName(
        String sourceTechnicalName,
        String version,
        TrackedObjectType objectType
    ) {
        ParameterMappingRule parameterMappingRule = getObjectTypeToTechnicalNameMappingRuleMap()
            .get(objectType);

        if (TrackedObjectType.API_PROXY.equals(objectType) && StringUtils.isNotEmpty(version)) {
            Pattern versionPattern = Pattern.compile(String.format("(.*)_(%s$)", version));
            Matcher versionMatcher = versionPattern.matcher(sourceTechnicalName);
            // If the name does not end with "_<version>", the method falls through and the full
            // name, including any version suffix, is mapped as one value.
            if (versionMatcher.find()) {
                String oldApiManagementObjectName = versionMatcher.group(1);
                String oldVersion = versionMatcher.group(2);
                String newApiManagementObjectName = getTargetName(oldApiManagementObjectName, parameterMappingRule);
                return String.format("%s_%s", newApiManagementObjectName, oldVersion);
            }
        }
        if(TrackedObjectType.isPartnerDirectoryParameter(objectType) && Optional.ofNullable(pidNameMappingRule).isPresent()) {
            return createTargetNameFromPidRule(sourceTechnicalName);
        }
        return getTargetName(sourceTechnicalName, parameterMappingRule);
    }

    /**
     * StringUtils.split treats adjacent '|' separators as one and drops empty tokens, so the input
     * needs at least two non-empty parts or the index into the array fails. Only the first part is
     * mapped by the PID rule, and only the second is kept: "P1|ID7" becomes "<mapped P1>|ID7", and
     * in "P1|A|B" the part "B" is lost.
     */
    public String createTargetNameFromPidRule(String technicalName) {
        String[] pidAndId = StringUtils.split(technicalName, "|");
        String pid = getTargetName(pidAndId[0], pidNameMappingRule);
        return String.format("%s|%s", pid, pidAndId[1]);
    }

    /**
     * Only virtual landscape items change the name; otherwise the source name is returned
     * unchanged. The system description is appended after '|' so the default pattern sees it as
     * $2. Example: "Orders" with description "DEV" becomes "Orders|DEV" and maps to "Orders_DEV".
     * An API proxy "Orders_1" with version "1" maps "Orders|DEV" to "VP_Orders_DEV", then returns
     * "VP_Orders_DEV_1".
     */
    public String getTargetTechnicalName(
        String sourceTechnicalName,
        String version,
        TrackedObjectType objectType,
        LandscapeItem landscapeItem
    ) {
        if (landscapeItem != null && landscapeItem.isVirtual()) {

            ParameterMappingRule parameterMappingRule = getObjectTypeToTechnicalNameMappingRuleMap()
                .get(objectType);

            if (TrackedObjectType.API_PROXY.equals(objectType) && StringUtils.isNotEmpty(version)) {
                Pattern versionPattern = Pattern.compile(String.format("(.*)_(%s$)", version));
                Matcher versionMatcher = versionPattern.matcher(sourceTechnicalName);
                if (versionMatcher.find()) {
                    String oldName = versionMatcher.group(1);
                    String oldVersion = versionMatcher.group(2);
                    String newApiManagementObjectName = getTargetName(
                        String.format("%s|%s", oldName, landscapeItem.getSystemDescription()),
                        parameterMappingRule
                    );
                    return String.format("%s_%s", newApiManagementObjectName, oldVersion);
                }
            }
            // The PID path uses the raw source name without the system description.
            if(TrackedObjectType.isPartnerDirectoryParameter(objectType) && Optional.ofNullable(pidNameMappingRule).isPresent()) {
                return createTargetNameFromPidRule(sourceTechnicalName);
            }
            return getTargetName(
                String.format("%s|%s", sourceTechnicalName, landscapeItem.getSystemDescription()),
                parameterMappingRule
            );
        }
        return sourceTechnicalName;
    }

    /**
     * No system description is appended here, so with the default pattern the displayed name must
     * already contain '|' to be split into two groups.
     */
    public String getTargetDisplayedName(String sourceDisplayedName, TrackedObjectType objectType) {
        return getTargetName(
            sourceDisplayedName,
            getObjectTypeToDisplayedNameMappingRuleMap().get(objectType)
        );
    }

    /**
     * Virtual items only. Example: "Orders" with description "DEV" becomes "Orders|DEV", which the
     * default package displayed-name template turns into "Z_DEV|Orders".
     */
    public String getTargetDisplayedName(
        String sourceDisplayedName,
        TrackedObjectType objectType,
        LandscapeItem landscapeItem
    ) {
        if (landscapeItem != null && landscapeItem.isVirtual()) {
            return getTargetName(
                String.format("%s|%s", sourceDisplayedName, landscapeItem.getSystemDescription()),
                getObjectTypeToDisplayedNameMappingRuleMap().get(objectType)
            );
        }
        return sourceDisplayedName;
    }

    /**
     * Dots are removed from the version before it is matched, so "1.0" looks for "/10/". For
     * "/10/orders", group 1 is "10" and group 2 is "/orders". Only "/orders" is mapped, and "/10"
     * is put back in front of the result. Without a version, or without a match, the whole path is
     * mapped.
     */
    public String getTargetUrlPath(String sourceUrlPath, String version) {
        if (StringUtils.isNotEmpty(version)) {
            version = version.replace(".", "");
            Pattern versionPattern = Pattern.compile(String.format("/(%s)(/.*$)", version));
            Matcher versionMatcher = versionPattern.matcher(sourceUrlPath);
            if (versionMatcher.find()) {
                String oldUrlPath = versionMatcher.group(2);
                String oldVersion = versionMatcher.group(1);
                String newUrlPath = getTargetName(oldUrlPath, urlPathMappingRule);
                return String.format("/%s%s", oldVersion, newUrlPath);
            }
        }
        return getTargetName(sourceUrlPath, urlPathMappingRule);
    }

    /**
     * The mapped name is cut to its first 20 characters, but a result containing "{{...}}" is
     * returned whole. Example: a 25-character mapped name keeps only its first 20 characters.
     */
    public String getTargetQueueName(String sourceQueueName) {
        String fullTargetQueueName = getTargetName(sourceQueueName, queueNameMappingRule);
        Matcher externalizedParametersMatcher = EXTERNALIZED_PARAMETERS_PATTERN.matcher(fullTargetQueueName);
        // externalized parameters should not be shortened
        if (externalizedParametersMatcher.matches()) {
            return fullTargetQueueName;
        }

        return StringUtils.substring(fullTargetQueueName, 0, 20);
    }

    /**
     * Virtual items only. An externalized path is returned before any mapping. Example: "/orders"
     * with description "DEV" becomes "/orders|DEV". The default sender template turns that into
     * "/DEV/orders", and the default base-path template turns it into "/orders-DEV".
     */
    public String getTargetUrlPathUsingLandscapeItem(String sourceUrlPath, LandscapeItem landscapeItem) {
        if (landscapeItem != null && landscapeItem.isVirtual()) {
            Matcher externalizedParametersMatcher = EXTERNALIZED_PARAMETERS_PATTERN.matcher(sourceUrlPath);
            // externalized parameters are left as they are
            if (externalizedParametersMatcher.matches()) {
                return sourceUrlPath;
            }

            return getTargetName(
                String.format("%s|%s", sourceUrlPath, landscapeItem.getSystemDescription()),
                urlPathMappingRule
            );
        }
        return sourceUrlPath;
    }

    /**
     * Unlike the other landscape variants, this one joins the description in front with '_' rather
     * than appending it after '|'. "DEV" and "orders" give "DEV_orders", which the rule then maps
     * and which is cut to 20 characters. Externalized names skip both steps.
     */
    public String getTargetQueueNameUsingLandscapeItem(String sourceQueueName, LandscapeItem landscapeItem) {
        if (landscapeItem != null && landscapeItem.isVirtual()) {
            Matcher externalizedParametersMatcher = EXTERNALIZED_PARAMETERS_PATTERN.matcher(sourceQueueName);
            // externalized parameters should not be shortened
            if (externalizedParametersMatcher.matches()) {
                return sourceQueueName;
            }

            String targetQueueName = getTargetName(
                String.format("%s_%s", landscapeItem.getSystemDescription(), sourceQueueName),
                queueNameMappingRule
            );
            return StringUtils.substring(targetQueueName, 0, 20);
        }
        return sourceQueueName;
    }

    /**
     * Concatenates each rule's validate() text: technical-name map, then displayed-name map, then
     * the URL path, queue and PID rules when set.
     */
    public String validateMappingRules() {
        StringBuilder validationErrors = new StringBuilder();

        validateMappingRules(validationErrors, getObjectTypeToTechnicalNameMappingRuleMap());
        validateMappingRules(validationErrors, getObjectTypeToDisplayedNameMappingRuleMap());

        if (urlPathMappingRule != null) {
            validationErrors.append(urlPathMappingRule.validate());
        }

        if (queueNameMappingRule != null) {
            validationErrors.append(queueNameMappingRule.validate());
        }

        if (pidNameMappingRule != null) {
            validationErrors.append(pidNameMappingRule.validate());
        }

        return validationErrors.toString();
    }

    /**
     * Package-private pass-through used by every lookup: a missing rule leaves the value
     * unchanged, and otherwise the rule computes the target.
     */
    String getTargetName(String sourceName, ParameterMappingRule parameterMappingRule) {
        if (parameterMappingRule == null) {
            return sourceName;
        }
        return parameterMappingRule.getTargetName(sourceName);
    }

    /**
     * Appends in map iteration order, which a HashMap does not fix, so messages from different
     * object types can come out in any order.
     */
    private void validateMappingRules(
        StringBuilder validationErrors,
        Map<TrackedObjectType, ParameterMappingRule> objectTypeToNameMappingRuleMap
    ) {
        for (Map.Entry<TrackedObjectType, ParameterMappingRule> entry : objectTypeToNameMappingRuleMap.entrySet()) {
            ParameterMappingRule mappingRule = entry.getValue();
            String mappingRuleValidationErrors = mappingRule.validate();

            validationErrors.append(mappingRuleValidationErrors);
        }
    }
}
