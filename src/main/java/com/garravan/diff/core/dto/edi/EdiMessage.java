/*
 * Holds an EDI message as a required start segment, a list of content segments and a required
 * trailer, and its Builder checks each segment's role as it is added. Building parses a
 * correlation expression, such as UNH[1][0] or BGM[2|substring(0|5)], into a segment name, a data
 * index, an optional substring option and an optional component index. It then scans the segments
 * in order and stores the first matching component value as the message key. getSegments rebuilds
 * the ordered list on each call, and the diff-type setter walks that list.
 */
package com.garravan.diff.core.dto.edi;

import com.garravan.commons.Assert;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.ignore.option.SubstringElementRuleOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EdiMessage {

    /**
     * Set only inside Builder.build; it stays null when no segment matches the correlation
     * expression or when the constructor is called directly.
     */
    private String key;

    private final EdiSegment messageStartSegment;
    private final List<EdiSegment> dataSegments;
    private final EdiSegment messageTrailerSegment;

    /**
     * dataSegments is not null-checked; getSegments tolerates a null or empty list, while
     * getDataSegments returns it exactly as passed.
     */
    public EdiMessage(EdiSegment messageStartSegment, List<EdiSegment> dataSegments, EdiSegment messageTrailerSegment) {
        Assert.notNull(messageStartSegment, "Message start segment must be not null");
        Assert.notNull(messageTrailerSegment, "Message trailer segment must be not null");
        this.messageStartSegment = messageStartSegment;
        this.dataSegments = dataSegments;
        this.messageTrailerSegment = messageTrailerSegment;
    }

    public String getKey() {
        return key;
    }

    public EdiSegment getMessageStartSegment() {
        return messageStartSegment;
    }

    /**
     * Builds a new list on each call: start segment first, data segments in their order, trailer
     * last, so a message without data segments yields exactly two entries.
     */
    public List<EdiSegment> getSegments() {
        List<EdiSegment> segments = new ArrayList<>();
        segments.add(messageStartSegment);
        if (CollectionUtils.isNotEmpty(dataSegments)) {
            segments.addAll(dataSegments);
        }

        segments.add(messageTrailerSegment);
        return segments;
    }

    public EdiSegment getMessageTrailerSegment() {
        return messageTrailerSegment;
    }

    public List<EdiSegment> getDataSegments() {
        return dataSegments;
    }

    /**
     * Goes through getSegments, so the start and trailer segments receive the diff type as well as
     * the data segments.
     */
    public void setDiffTypeToAllComponents(DiffType diffType) {
        for (EdiSegment segment : getSegments()) {
            segment.setDiffTypeToAllComponents(diffType);
        }
    }

    @Override
    public String toString() {
        // Only the key and start segment are printed; data and trailer segments are left out.
        return new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE)
            .append("key", key)
            .append("messageStartSegment", messageStartSegment)
            .toString();
    }

    public static Builder builder() {
        return new EdiMessage.Builder();
    }

    public static class Builder {

        private EdiSegment messageStartSegment;

        /**
         * Starts empty, and this same list instance is handed to the built EdiMessage, so segments
         * added to the builder after build also appear in that message.
         */
        private List<EdiSegment> dataSegments = new ArrayList<>();

        private EdiSegment messageTrailerSegment;

        /**
         * Calling this again replaces the earlier start segment; a null argument fails with a
         * NullPointerException on the role check.
         */
        public Builder addMessageStartSegment(EdiSegment messageStartSegment) {
            if (!messageStartSegment.isMessageSegment()) {
                throw new IllegalArgumentException(String.format("Segment %s is not a message definition", messageStartSegment.getSegmentName()));
            }

            this.messageStartSegment = messageStartSegment;
            return this;
        }

        public Builder addMessageTrailerSegment(EdiSegment messageTrailerSegment) {
            if (!messageTrailerSegment.isMessageTrailerSegment()) {
                throw new IllegalArgumentException(String.format("Segment %s is not a message trailer", messageTrailerSegment.getSegmentName()));
            }

            this.messageTrailerSegment = messageTrailerSegment;
            return this;
        }

        public Builder addDataSegment(EdiSegment ediSegment) {
            Assert.notNull(ediSegment, "Edi message must be not null");
            Assert.isTrue(ediSegment.isMessageContentSegment(), "Control segment is not allowed, only content. Input: " + ediSegment.getSegmentName());
            dataSegments.add(ediSegment);
            return this;
        }

        public EdiMessage build(String messageCorrelationExpression) {
            Assert.notNull(messageCorrelationExpression, "Message correlation expression must be defined");
            // The whole expression must match, which the replaceAll calls below depend on. For
            // example, UNH[1][0] matches, as does BGM[2|substring(0|5)] without a component index.
            Assert.isTrue(
                messageCorrelationExpression.matches("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$")
            );

            Assert.notNull(messageStartSegment, "Message start segment must be defined");
            Assert.notNull(messageTrailerSegment, "Message trailer segment must be defined");

            EdiMessage ediMessage = new EdiMessage(
                messageStartSegment,
                dataSegments,
                messageTrailerSegment
            );

            // Because the pattern spans the whole string, replacing the match with one group
            // reference leaves just that group, and an absent optional group becomes an empty
            // string: UNH[1][0] gives UNH, 1, an empty substring part, and 0.
            String correlationSegment =
                messageCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$1");
            String parsedCorrelationSegmentDataIndex =
                messageCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$2");
            String substringRuleOptionPart =
                messageCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$3");
            String parsedCorrelationSegmentComponentIndex =
                messageCorrelationExpression.replaceAll("^([A-Za-z0-9]+)\\[(\\d+)(?:\\|(substring\\(-?\\d+\\|?-?\\d*\\)))?\\](?>\\[(\\d+)\\])?$", "$4");

            // The group holds only digits, so parsing fails only if the number is too large for an
            // int.
            int correlationSegmentDataIndex = Integer.parseInt(parsedCorrelationSegmentDataIndex);
            // A missing component index defaults to 0, the first component element.
            int correlationSegmentComponentIndex =
                StringUtils.isNotBlank(parsedCorrelationSegmentComponentIndex) ?
                    Integer.parseInt(parsedCorrelationSegmentComponentIndex) :
                    0;

            // The whole text, including the word substring and its parentheses, is passed to the
            // option.
            SubstringElementRuleOption substringElementRuleOption =
                StringUtils.isNotEmpty(substringRuleOptionPart) ?
                    new SubstringElementRuleOption(substringRuleOptionPart) :
                    null;

            // The start segment is checked first, then the data segments, then the trailer. The
            // bounds and null checks make segments without the addressed element be skipped
            // instead of throwing, and break keeps the first match.
            for (EdiSegment segment : ediMessage.getSegments()) {
                if (segment.getSegmentName().equals(correlationSegment) &&
                    segment.getParsedSegment().length > correlationSegmentDataIndex &&
                    segment.getParsedSegment()[correlationSegmentDataIndex] != null &&
                    segment.getParsedSegment()[correlationSegmentDataIndex].getComponentElements().length > correlationSegmentComponentIndex &&
                    segment.getParsedSegment()[correlationSegmentDataIndex].getComponentElements()[correlationSegmentComponentIndex] != null) {

                    String key = segment.getParsedSegment()[correlationSegmentDataIndex].getComponentElements()[correlationSegmentComponentIndex].getValue();

                    // calculating substring
                    ediMessage.key =
                        substringElementRuleOption != null ?
                            substringElementRuleOption.calculateSubstring(key) :
                            key;
                    break;
                }
            }

            // If no segment matched, the message is returned with a null key.
            return ediMessage;
        }

    }

}
