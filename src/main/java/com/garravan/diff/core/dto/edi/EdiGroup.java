/*
 * Models one functional group as its start segment, the messages it contains and its trailer
 * segment, plus a correlation key. The Builder checks the kind of each start and trailer segment
 * and collects messages in the order they are added. build then parses a correlation expression
 * into a segment name, an element index, an optional component index and an optional substring
 * rule. The first segment, in getSegments order, that has a value at that position supplies the
 * key. The key is assigned only in build and stays null when no segment matches.
 */
package com.garravan.diff.core.dto.edi;

import com.garravan.commons.Assert;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.ignore.option.SubstringElementRuleOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EdiGroup {

    private String key;
    private final EdiSegment groupStartSegment;
    private final List<EdiMessage> ediMessages;
    private final EdiSegment groupTrailerSegment;

    public EdiGroup(
        EdiSegment groupStartSegment,
        List<EdiMessage> ediMessages,
        EdiSegment groupTrailerSegment
    ) {
        Assert.notNull(groupStartSegment, "Group start segment must be not null");
        Assert.notNull(groupTrailerSegment, "Group trailer segment must be not null");
        this.groupStartSegment = groupStartSegment;
        // The builder passes in its own list, so the group and the builder share one message list.
        this.ediMessages = ediMessages;
        this.groupTrailerSegment = groupTrailerSegment;
    }

    public String getKey() {
        return key;
    }

    public EdiSegment getGroupStartSegment() {
        return groupStartSegment;
    }

    public List<EdiMessage> getEdiMessages() {
        return ediMessages;
    }

    public EdiSegment getGroupTrailerSegment() {
        return groupTrailerSegment;
    }

    /**
     * Builds a new list on each call, in document order: the start segment, then each message's
     * segments in message order, then the trailer.
     */
    public List<EdiSegment> getSegments() {
        List<EdiSegment> segments = new ArrayList<>();
        segments.add(groupStartSegment);
        for (EdiMessage ediMessage : ediMessages) {
            segments.addAll(ediMessage.getSegments());
        }
        segments.add(groupTrailerSegment);
        return segments;
    }

    /**
     * Reaches the start and trailer segments as well as every message segment.
     */
    public void setDiffTypeToAllComponents(DiffType diffType) {
        for (EdiSegment segment : getSegments()) {
            segment.setDiffTypeToAllComponents(diffType);
        }
    }

    @Override
    public String toString() {
        // Prints only the key and the start segment, not the messages or the trailer.
        return new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE)
            .append("key", key)
            .append("groupStartSegment", groupStartSegment)
            .toString();
    }

    public static EdiGroup.Builder builder() {
        return new EdiGroup.Builder();
    }

    public static class Builder {

        private EdiSegment groupStartSegment;
        /**
         * Starts empty, so a group built with no addMessage calls has no messages.
         */
        private List<EdiMessage> ediMessages = new ArrayList<>();
        private EdiSegment groupTrailerSegment;

        public EdiGroup.Builder addGroupStartSegment(EdiSegment groupStartSegment) {
            if (!groupStartSegment.isFunctionalGroupSegment()) {
                throw new IllegalArgumentException(
                    String.format("Provided segment %s is not a functional group definition", groupStartSegment.getPlainSegmentData())
                );
            }
            this.groupStartSegment = groupStartSegment;
            return this;
        }

        public EdiGroup.Builder addGroupTrailerSegment(EdiSegment groupTrailerSegment) {
            if (!groupTrailerSegment.isFunctionalGroupTrailerSegment()) {
                throw new IllegalArgumentException(
                    String.format("Provided segment %s is not a functional group trailer", groupTrailerSegment.getPlainSegmentData())
                );
            }
            this.groupTrailerSegment = groupTrailerSegment;
            return this;
        }

        public EdiGroup.Builder addMessage(EdiMessage ediMessage) {
            Assert.notNull(ediMessage, "Edi message must be not null");
            this.ediMessages.add(ediMessage);
            return this;
        }

        /**
         * The expression has the form NAME[element], with an optional "|substring(a|b)" inside the
         * brackets and an optional trailing [component]. For example, "GE[1]" gives segment GE,
         * element 1 and component 0, and "ABC[2|substring(0|3)][1]" gives segment ABC, element 2,
         * substring part "substring(0|3)" and component 1.
         */
        public EdiGroup build(String groupCorrelationExpression) {
            Assert.notNull(groupCorrelationExpression, "Group correlation expression must be defined");
            Assert.isTrue(groupCorrelationExpression.matches("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$"));
            Assert.notNull(groupStartSegment, "Group start segment must be defined");
            Assert.notNull(groupTrailerSegment, "Group trailer segment must be defined");

            // The group is created before the key is known because the key search walks the
            // group's own segments.
            EdiGroup ediGroup = new EdiGroup(groupStartSegment, ediMessages, groupTrailerSegment);

            // Each replaceAll uses the same anchored pattern and replaces the whole string with a
            // single group, which extracts that group. An optional group that did not match yields
            // an empty string.
            String correlationSegment = groupCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$1");
            String parsedCorrelationSegmentDataIndex = groupCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$2");
            String substringRuleOptionPart = groupCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$3");
            String parsedCorrelationSegmentComponentIndex = groupCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$4");

            int correlationSegmentDataIndex = Integer.parseInt(parsedCorrelationSegmentDataIndex);
            // Without a second bracket the first component, index 0, is used.
            int correlationSegmentComponentIndex = StringUtils.isNotBlank(parsedCorrelationSegmentComponentIndex) ? Integer.parseInt(parsedCorrelationSegmentComponentIndex) : 0;
            SubstringElementRuleOption substringElementRuleOption = StringUtils.isNotEmpty(substringRuleOptionPart) ? new SubstringElementRuleOption(substringRuleOptionPart) : null;

            // The length and null checks skip segments that are too short for the indexes. The
            // break makes the first qualifying segment win.
            for (EdiSegment segment : ediGroup.getSegments()) {
                if (
                    segment.getSegmentName().equals(correlationSegment) &&
                        segment.getParsedSegment().length > correlationSegmentDataIndex &&
                        segment.getParsedSegment()[correlationSegmentDataIndex] != null &&
                        segment.getParsedSegment()[correlationSegmentDataIndex].getComponentElements().length > correlationSegmentComponentIndex &&
                        segment.getParsedSegment()[correlationSegmentDataIndex].getComponentElements()[correlationSegmentComponentIndex] != null
                ) {
                    String key = segment.getParsedSegment()[correlationSegmentDataIndex].getComponentElements()[correlationSegmentComponentIndex].getValue();
                    // The substring rule applies to the raw component value.
                    ediGroup.key = substringElementRuleOption != null ? substringElementRuleOption.calculateSubstring(key) : key;
                    break;
                }
            }
            return ediGroup;
        }
    }
}
