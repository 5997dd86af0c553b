/*
 * Turns a set of ignore expressions into per-segment rules and marks matching parts of parsed EDI
 * segments as ignored in a diff. The constructor parses each expression once into a map from
 * segment prefix to data element index to DataElementRule. Each DataElementRule holds data-level
 * rule options plus optional per-component option sets. applyToSegmentIfNeeds walks a segment's
 * data and component elements and uses the has/get lookups to decide, per component, whether to
 * set DiffType.IGNORED. Invalid pieces of an expression are logged as warnings and skipped rather
 * than thrown.
 */
package com.garravan.diff.core.ignore;

import com.garravan.diff.core.dto.DataElementRule;
import com.garravan.diff.core.dto.edi.EdiSegment;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.ignore.option.ConstantFalseRuleOption;
import com.garravan.diff.core.ignore.option.ElementRuleOption;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides methods for parsing EDI item ignoring expressions (namely, that start
 * from segment name and then has expression on data and component levels), and checking is there any rule
 * and which type related to specific data element or component element.
 * <p>
 */
public class EdiItemIgnoringHelper implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(EdiItemIgnoringHelper.class);

    /**
     * Group 1 is everything before the first '[' (the segment prefix, which may itself contain
     * '+'), group 2 is the rest; for 'NAD+BY[2][1]' that gives 'NAD+BY' and '[2][1]', and an
     * expression with no '[' yields an empty group 2.
     */
    private final String SEGMENT_PREFIX_REGEX = "(^[^\\[]+)(?=\\[|$)(.*)";
    /**
     * One data-level bracket group optionally followed by one component-level bracket group, with
     * no nested brackets; it is used with matches(), so '[4-7|x][1,2-3]' passes while '[1][2][3]'
     * fails.
     */
    private final String DATA_ELEMENT_RULE_COMMON_STRUCTURE_REGEX = "^(\\[[^\\[\\]]+\\])(\\[[^\\[\\]]+\\])?";
    /**
     * Group 1 is the index list, group 2 the option text after '|'; '[4-7|a,b]' gives '4-7' and
     * 'a,b', while '[4]' gives '4' and an empty string.
     */
    private final String DATA_ELEMENT_RULE_DATA_LEVEL_REGEX = "^\\[([\\d-,]+)\\|?([^\\]]*)?\\]$";
    /**
     * The component level takes only an index list; options are written at the data level.
     */
    private final String DATA_ELEMENT_RULE_COMPONENT_LEVEL_REGEX = "^\\[([\\d-,]+)\\]$";
    /**
     * Comma-separated single indexes or 'from-to' ranges, with a trailing comma tolerated;
     * '4-7,20' passes, while '4--7' and ',5' fail.
     */
    private final String DATA_ELEMENT_RULE_INDEXES_REGEX = "((?>\\d+-\\d+|\\d+),?)+";
    private final String DATA_ELEMENT_RULE_RANGE_INDEX_REGEX = "^(\\d+)-(\\d+)$";
    private final String DATA_ELEMENT_RULE_SINGLE_INDEX_REGEX = "^\\d+$";

    /**
     * Segment prefix -> data element index -> rule. An empty inner map ignores the whole segment.
     * A rule with an empty component map covers every component of its data element with the
     * data-level options; otherwise only the listed component indexes count, each with its own
     * option set.
     */
    private final Map<String, Map<Integer, DataElementRule>> parsedIgnoredItemExpressions;

    /**
     * An empty set yields no rules, so applyToSegmentIfNeeds then changes nothing.
     */
    public EdiItemIgnoringHelper(Set<String> ignoredItemExpressions) {
        this.parsedIgnoredItemExpressions = parseInputIgnoredItemExpressions(ignoredItemExpressions);
    }

    /**
     * Every stored prefix that the segment's plain data starts with is applied in turn, in HashMap
     * order, so 'NAD' and 'NAD+BY' both act on a segment starting 'NAD+BY'. Emptiness is read
     * once, before any diff type is changed.
     */
    public void applyToSegmentIfNeeds(EdiSegment ediSegment) {
        boolean ediSegmentIsEmpty = ediSegment.isEmpty();
        for (var parsedIgnoredItemExpressionsEntry : this.parsedIgnoredItemExpressions.entrySet()) {
            if (!ediSegment.getPlainSegmentData().startsWith(parsedIgnoredItemExpressionsEntry.getKey())) {
                continue;
            }
            // An empty rule map ignores every component without looking at the linked segment.
            if (MapUtils.isEmpty(parsedIgnoredItemExpressionsEntry.getValue())) {
                ediSegment.setDiffTypeToAllComponents(DiffType.IGNORED);
                continue;
            }
            var dataElementsOfSegment = ediSegment.getParsedSegment();
            // For an empty segment, a rule on data element 0, component 0 that carries an
            // EMPTY_ELEMENT_RULE_OPTION ignores the whole segment; the return ends the method, so
            // later prefixes are not examined.
            if (ediSegmentIsEmpty && this.hasRuleForComponentElement(parsedIgnoredItemExpressionsEntry.getKey(), 0, 0)) {
                var componentRuleOptions = this.getRuleOptionsForComponentElement(parsedIgnoredItemExpressionsEntry.getKey(), 0, 0);
                for (var componentRuleOption : componentRuleOptions) {
                    if (componentRuleOption.getType().equals(ElementRuleOption.Type.EMPTY_ELEMENT_RULE_OPTION)) {
                        ediSegment.setDiffTypeToAllComponents(DiffType.IGNORED);
                        return;
                    }
                }
            }
            // Null slots are skipped, as are components whose diff type is NONE or already
            // IGNORED, so only components that differ are candidates.
            for (int dataElementIndex = 0; dataElementIndex < dataElementsOfSegment.length; dataElementIndex++) {
                if (dataElementsOfSegment[dataElementIndex] != null) {
                    // The label sits on the component loop, so 'continue outerLoop' goes on to the
                    // next component of the same data element once an option has matched.
                    outerLoop : for (int componentElementIndex = 0; componentElementIndex < dataElementsOfSegment[dataElementIndex].getComponentElements().length; componentElementIndex++) {
                        if (dataElementsOfSegment[dataElementIndex].getComponentElements()[componentElementIndex] != null) {
                            var componentElement = dataElementsOfSegment[dataElementIndex].getComponentElements()[componentElementIndex];
                            if (!componentElement.getDiffType().equals(DiffType.NONE) && !componentElement.getDiffType().equals(DiffType.IGNORED)) {
                                // Component-level ignoring needs a linked segment; without one,
                                // only the whole-segment branches above can ignore anything.
                                if (ediSegment.getLinkedSegment() != null && this.hasRuleForComponentElement(parsedIgnoredItemExpressionsEntry.getKey(), dataElementIndex, componentElementIndex)) {
                                    var componentRuleOptions = this.getRuleOptionsForComponentElement(parsedIgnoredItemExpressionsEntry.getKey(), dataElementIndex, componentElementIndex);
                                    // A non-empty option set ignores the component only if some
                                    // option matches its value against the compared value. The set
                                    // is empty only when no rule for this element carried options,
                                    // and then the component is ignored unconditionally.
                                    if (CollectionUtils.isNotEmpty(componentRuleOptions)) {
                                        for (var componentRuleOption : componentRuleOptions) {
                                            if (componentRuleOption.matches(componentElement.getValue(), componentElement.getComparedWith())) {
                                                componentElement.setDiffType(DiffType.IGNORED);
                                                continue outerLoop;
                                            }
                                        }
                                    } else {
                                        componentElement.setDiffType(DiffType.IGNORED);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact key lookup, unlike the startsWith test in applyToSegmentIfNeeds.
     */
    public boolean hasRulesForSegmentPrefix(String segmentPrefix) {
        return this.parsedIgnoredItemExpressions.containsKey(segmentPrefix);
    }

    /**
     * Indexes from expressions are compared directly with array positions in
     * applyToSegmentIfNeeds, so index 0 is the first parsed data element.
     */
    public boolean hasRuleForDataElement(String segmentPrefix, int dataElementIndex) {
        return this.hasRulesForSegmentPrefix(segmentPrefix) && this.parsedIgnoredItemExpressions.get(segmentPrefix).containsKey(dataElementIndex);
    }

    /**
     * Returns null when no rule exists for this prefix and index.
     */
    public DataElementRule getRuleForDataElement(String segmentPrefix, int dataElementIndex) {
        if (!this.hasRuleForDataElement(segmentPrefix, dataElementIndex)) {
            return null;
        }
        return this.parsedIgnoredItemExpressions.get(segmentPrefix).get(dataElementIndex);
    }

    /**
     * An empty component map means the rule covers every component: rule '[2]' answers true for
     * (2, 0) and (2, 5), while '[2][1]' answers true only for (2, 1).
     */
    public boolean hasRuleForComponentElement(String segmentPrefix, int dataElementIndex, int componentElementIndex) {
        return this.hasRuleForDataElement(segmentPrefix, dataElementIndex) &&
                (this.parsedIgnoredItemExpressions.get(segmentPrefix).get(dataElementIndex).getComponentRules().isEmpty() ||
                this.parsedIgnoredItemExpressions.get(segmentPrefix).get(dataElementIndex).getComponentRules().containsKey(componentElementIndex));
    }

    /**
     * Returns a new empty set when no rule applies, the data-level options when the rule lists no
     * components, and the per-component set otherwise. An empty result can also mean a rule
     * without options, so callers check hasRuleForComponentElement first, as applyToSegmentIfNeeds
     * does.
     */
    public Set<ElementRuleOption> getRuleOptionsForComponentElement(String segmentPrefix, int dataElementIndex, int componentElementIndex) {
        if (!this.hasRuleForComponentElement(segmentPrefix, dataElementIndex, componentElementIndex)) {
            return new HashSet<>();
        }
        return this.parsedIgnoredItemExpressions.get(segmentPrefix).get(dataElementIndex).getComponentRules().isEmpty() ? this.parsedIgnoredItemExpressions.get(segmentPrefix).get(dataElementIndex).getElementRuleOptions() : this.parsedIgnoredItemExpressions.get(segmentPrefix).get(dataElementIndex).getComponentRules().get(componentElementIndex);
    }

    /**
     * Each expression is parsed inside its own try. An exception, such as a NumberFormatException
     * from an oversized index, logs a warning and skips the rest of that expression. Rules already
     * merged from its earlier '+' parts stay stored because they went into the shared map.
     */
    private Map<String, Map<Integer, DataElementRule>> parseInputIgnoredItemExpressions(Set<String> ignoredItemExpressions) {
        Map<String, Map<Integer, DataElementRule>> parsedIgnoredItemExpressions = new HashMap<>();
        for (var ignoredItemExpression : ignoredItemExpressions) {
            try {
                var segmentPrefix = ignoredItemExpression.replaceAll(this.SEGMENT_PREFIX_REGEX, "$1");
                var compressedSegmentRules = ignoredItemExpression.replaceAll(this.SEGMENT_PREFIX_REGEX, "$2");
                // an empty entry ignores the whole segment: it is stored for a bare prefix, or once a rule is parsed
                var dataElementRules = parsedIgnoredItemExpressions.getOrDefault(segmentPrefix, new HashMap<>());

                // A bare prefix stores its map as is. Because getOrDefault hands back an existing
                // map, 'NAD' combined with 'NAD[2]' leaves the map non-empty in either order, so
                // the segment is not ignored as a whole.
                if (StringUtils.isBlank(compressedSegmentRules)) {
                    parsedIgnoredItemExpressions.put(segmentPrefix, dataElementRules);
                    continue;
                }
                // '+' separates data element rules, e.g. '[1]+[4-7|x][2]'.
                var compressedDataElementRules = compressedSegmentRules.split("\\+");
                if (ArrayUtils.isEmpty(compressedDataElementRules)) {
                    continue;
                }

                for (var compressedDataElementRule : compressedDataElementRules) {
                    // something like this [4-7,20]
                    if (!compressedDataElementRule.matches(this.DATA_ELEMENT_RULE_COMMON_STRUCTURE_REGEX)) {
                        LOGGER.warn(String.format("Data element rule '%s' related to segment prefix '%s' is not valid!", compressedDataElementRule, segmentPrefix));
                        continue;
                    }

                    // something like this [4-7]
                    var dataElementRuleDataLevel = compressedDataElementRule.replaceAll(this.DATA_ELEMENT_RULE_COMMON_STRUCTURE_REGEX, "$1");
                    // something like this [1,2-3]
                    var dataElementRuleComponentLevel = compressedDataElementRule.replaceAll(this.DATA_ELEMENT_RULE_COMMON_STRUCTURE_REGEX, "$2");

                    if (!dataElementRuleDataLevel.matches(this.DATA_ELEMENT_RULE_DATA_LEVEL_REGEX)) {
                        LOGGER.warn(String.format("Data level '%s' of data element rule '%s' related to segment prefix '%s' is not valid!", dataElementRuleDataLevel, compressedDataElementRule, segmentPrefix));
                        continue;
                    }
                    if (StringUtils.isNotBlank(dataElementRuleComponentLevel) && !dataElementRuleComponentLevel.matches(this.DATA_ELEMENT_RULE_COMPONENT_LEVEL_REGEX)) {
                        LOGGER.warn(String.format("Component level '%s' of data element rule '%s' related to segment prefix '%s' is not valid!", dataElementRuleComponentLevel, compressedDataElementRule, segmentPrefix));
                        continue;
                    }

                    // something like this 4-7: indexes part of data element rule
                    var dataElementRuleDataLevelIndexesPart = dataElementRuleDataLevel.replaceAll(this.DATA_ELEMENT_RULE_DATA_LEVEL_REGEX, "$1");
                    // options part of data element rule, after '|'
                    var dataElementRuleDataLevelOptionsPart = dataElementRuleDataLevel.replaceAll(this.DATA_ELEMENT_RULE_DATA_LEVEL_REGEX, "$2");

                    // The data-level regex only limits the allowed characters; this check enforces
                    // the shape, so '[4--7]' is rejected here.
                    if (!dataElementRuleDataLevelIndexesPart.matches(this.DATA_ELEMENT_RULE_INDEXES_REGEX)) {
                        LOGGER.warn(String.format("Indexes part '%s' of data level '%s' of data element rule '%s' related to segment prefix '%s' is not valid!", dataElementRuleDataLevelIndexesPart, dataElementRuleDataLevel, compressedDataElementRule, segmentPrefix));
                        continue;
                    }

                    // Reversed ranges are dropped inside parseIndexesPart, so the set may be
                    // smaller or empty; an empty set adds nothing and does not store the prefix.
                    var parsedDataLevelIndexes = this.parseIndexesPart(
                            dataElementRuleDataLevelIndexesPart,
                            "data level",
                            dataElementRuleDataLevel,
                            compressedDataElementRule,
                            segmentPrefix
                    );

                    var parsedDataLevelElementRuleOptions = this.parseElementRuleOptions(
                            dataElementRuleDataLevelOptionsPart,
                            dataElementRuleDataLevel,
                            compressedDataElementRule,
                            segmentPrefix
                    );

                    // Each component index maps to its own set, which is filled with the
                    // data-level options. An invalid component level drops the whole data element
                    // rule via the continue below.
                    var parsedDataElementRuleComponentLevel = new HashMap<Integer, Set<ElementRuleOption>>();

                    if (StringUtils.isNotBlank(dataElementRuleComponentLevel)) {
                        var dataElementRuleComponentLevelIndexesPart = dataElementRuleComponentLevel.replaceAll(this.DATA_ELEMENT_RULE_COMPONENT_LEVEL_REGEX, "$1");
                        if (!dataElementRuleComponentLevelIndexesPart.matches(this.DATA_ELEMENT_RULE_INDEXES_REGEX)) {
                            LOGGER.warn(String.format("Indexes part '%s' of component level '%s' of data element rule '%s' related to segment prefix '%s' is not valid!", dataElementRuleComponentLevelIndexesPart, dataElementRuleComponentLevel, compressedDataElementRule, segmentPrefix));
                            continue;
                        }
                        var componentIndexes = this.parseIndexesPart(
                                dataElementRuleComponentLevelIndexesPart,
                                "component level",
                                dataElementRuleComponentLevel,
                                compressedDataElementRule,
                                segmentPrefix
                        );
                        // Every listed component receives the data-level options, so '[3|x][0-1]'
                        // stores x under components 0 and 1 as well as in the data-level set.
                        for (var componentIndex : componentIndexes) {
                            if (!parsedDataElementRuleComponentLevel.containsKey(componentIndex)) {
                                parsedDataElementRuleComponentLevel.put(componentIndex, new HashSet<>());
                            }
                            var componentLevelElementRuleOptions = parsedDataElementRuleComponentLevel.get(componentIndex);
                            componentLevelElementRuleOptions.addAll(parsedDataLevelElementRuleOptions);
                        }
                    }

                    // Rules for the same prefix and index are merged, not replaced. Once any rule
                    // for an index lists components, lookups use the component map alone, so '[2]'
                    // combined with '[2][1]' covers only component 1. The prefix is put on the
                    // first new index, so a prefix whose rules all fail is not stored by them.
                    for (var parsedDataLevelIndex : parsedDataLevelIndexes) {
                        if (!dataElementRules.containsKey(parsedDataLevelIndex)) {
                            dataElementRules.put(parsedDataLevelIndex, new DataElementRule());
                            parsedIgnoredItemExpressions.put(segmentPrefix, dataElementRules);
                        }
                        var dataElementRule = dataElementRules.get(parsedDataLevelIndex);

                        dataElementRule.getElementRuleOptions().addAll(parsedDataLevelElementRuleOptions);

                        for (var parsedDataElementRuleComponentLevelEntry : parsedDataElementRuleComponentLevel.entrySet()) {
                            if (!dataElementRule.getComponentRules().containsKey(parsedDataElementRuleComponentLevelEntry.getKey())) {
                                // A fresh copy per data index keeps data indexes from sharing one
                                // mutable set.
                                dataElementRule.getComponentRules().put(parsedDataElementRuleComponentLevelEntry.getKey(), new HashSet<>(parsedDataElementRuleComponentLevelEntry.getValue()));
                            } else {
                                dataElementRule.getComponentRules().get(parsedDataElementRuleComponentLevelEntry.getKey()).addAll(parsedDataElementRuleComponentLevelEntry.getValue());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LOGGER.warn(String.format("Couldn't parse EDI ignored item expression '%s': %s", ignoredItemExpression, ex.getMessage()), ex);
            }
        }
        return parsedIgnoredItemExpressions;
    }

    /**
     * Expands an index list into a set of inclusive values, with duplicates collapsing: '4-7,20'
     * gives {4, 5, 6, 7, 20}. A reversed range such as '7-4' is logged and skipped while the other
     * items are kept. The label and surrounding strings serve only the warnings.
     */
    private Set<Integer> parseIndexesPart(String indexesPart, String levelLabelForErrorMessage, String dataElementRuleLevel, String compressedDataElementRule, String segmentPrefix) {
        var dataElementRuleComponentLevelIndexExpressions = indexesPart.split(",");
        Set<Integer> parsedIndexes = new HashSet<>();
        for (var dataElementRuleComponentLevelIndexExpression : dataElementRuleComponentLevelIndexExpressions) {
            if (dataElementRuleComponentLevelIndexExpression.matches(this.DATA_ELEMENT_RULE_RANGE_INDEX_REGEX)) {
                // something like this: from part of range [4-7]
                int fromIndex = Integer.parseInt(dataElementRuleComponentLevelIndexExpression.replaceAll(this.DATA_ELEMENT_RULE_RANGE_INDEX_REGEX, "$1"));
                // something like this: to part of range [4-7]
                int toIndex = Integer.parseInt(dataElementRuleComponentLevelIndexExpression.replaceAll(this.DATA_ELEMENT_RULE_RANGE_INDEX_REGEX, "$2"));
                if (fromIndex > toIndex || fromIndex < 0) {
                    LOGGER.warn(String.format("Index range expression '%s' of indexes part '%s' of %s '%s' of data element rule '%s' related to segment prefix '%s' is not valid! Left bound must be greater or equal to 0 and less than right bound.", dataElementRuleComponentLevelIndexExpression, indexesPart, levelLabelForErrorMessage, dataElementRuleLevel, compressedDataElementRule, segmentPrefix));
                    continue;
                }
                for (int componentIndex = fromIndex; componentIndex <= toIndex; componentIndex++) {
                    parsedIndexes.add(componentIndex);
                }
            } else if (dataElementRuleComponentLevelIndexExpression.matches(this.DATA_ELEMENT_RULE_SINGLE_INDEX_REGEX)) {
                int componentIndex = Integer.parseInt(dataElementRuleComponentLevelIndexExpression);
                parsedIndexes.add(componentIndex);
            } else {
                LOGGER.warn(String.format("Index expression '%s' of indexes part '%s' of %s '%s' of data element rule '%s' related to segment prefix '%s' is not valid!", dataElementRuleComponentLevelIndexExpression, indexesPart, levelLabelForErrorMessage, dataElementRuleLevel, compressedDataElementRule, segmentPrefix));
            }
        }
        return parsedIndexes;
    }

    /**
     * Blank option text gives an empty set, which applyToSegmentIfNeeds treats as ignoring
     * unconditionally. Each comma-separated option is built by ElementRuleOption.createFromString,
     * and a failure is logged for that option alone.
     */
    private Set<ElementRuleOption> parseElementRuleOptions(String elementRuleOptionsPart, String dataElementRuleLevel, String compressedDataElementRule, String segmentPrefix) {
        Set<ElementRuleOption> elementRuleOptions = new HashSet<>();
        if (StringUtils.isNotBlank(elementRuleOptionsPart)) {
            var options = elementRuleOptionsPart.split(",");
            for (var option : options) {
                try {
                    elementRuleOptions.add(ElementRuleOption.createFromString(option));
                } catch (Exception ex) {
                    LOGGER.warn(String.format("Couldn't parse rule option '%s' of data level '%s' of data element rule '%s' related to segment prefix '%s': %s", option, dataElementRuleLevel, compressedDataElementRule, segmentPrefix, ex.getMessage()));
                }
            }
            // Text was given but no option parsed; adding ConstantFalseRuleOption keeps the set
            // non-empty. The rule then does not fall back to unconditional ignoring, and the
            // element is ignored only if that option matches.
            if (elementRuleOptions.isEmpty()) {
                elementRuleOptions.add(new ConstantFalseRuleOption());
            }
        }
        return elementRuleOptions;
    }
}
