/*
 * Parses the text of an EDIFACT, X12 or TRADACOMS document into an envelope model: an optional
 * style segment, the interchange header and trailer, and either functional groups holding messages
 * or messages placed directly in the interchange. The constructor first chooses parsing settings
 * from the file type, then parseEdiDocument splits the text by the settings' segment terminator
 * and runs a two-flag state machine that feeds segments into EdiGroup and EdiMessage builders.
 * getSegments flattens the parsed model back into a single ordered list.
 */
package com.garravan.diff.core.dto.edi;

import com.garravan.diff.core.dto.EdiParsingSettings;
import com.garravan.diff.core.enumeration.FileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EdiInterchange {

    private EdiParsingSettings ediParsingSettings;
    /**
     * Passed to EdiGroup.Builder.build when a group closes; if blank, parsing replaces it with a
     * default for EDIFACT and X12 only, and only when the input string is non-empty.
     */
    private String groupCorrelationExpression;
    private String messageCorrelationExpression;
    /**
     * True when the input is null or empty or contains only blank segments; the segment fields
     * then stay null and both lists stay empty.
     */
    private boolean emptyDocument;
    private EdiSegment styleSegment;
    private EdiSegment interchangeSegment;
    private List<EdiGroup> ediGroups = new ArrayList<>();
    private List<EdiMessage> ediMessages = new ArrayList<>();
    private EdiSegment interchangeTrailerSegment;

    public EdiInterchange(
        String ediDocument,
        FileType fileType,
        String groupCorrelationExpression,
        String messageCorrelationExpression
    ) {
        // Checked before the switch, so a null or unsupported type fails with
        // IllegalArgumentException instead of reaching the switch.
        if (!Arrays.asList(FileType.EDIFACT, FileType.X12, FileType.TRADACOMS).contains(fileType)) {
            throw new IllegalArgumentException("Wrong file type: " + fileType);
        }
        this.groupCorrelationExpression = groupCorrelationExpression;
        this.messageCorrelationExpression = messageCorrelationExpression;
        switch (fileType) {
            case EDIFACT:
                ediParsingSettings = EdiParsingSettings.createFromEdifactDocument(ediDocument);
                break;
            case X12:
                ediParsingSettings = EdiParsingSettings.createFromX12Document(ediDocument);
                break;
            case TRADACOMS:
                // TRADACOMS settings are not read from the document; the EDIFACT defaults are
                // used.
                ediParsingSettings = EdiParsingSettings.createDefaultForEdifact();
                break;
        }
        // Must run after the settings are chosen, because splitting reads the terminator and
        // escape character from them.
        parseEdiDocument(ediDocument, fileType);
    }

    public EdiParsingSettings getEdiParsingSettings() {
        return ediParsingSettings;
    }

    public String getGroupCorrelationExpression() {
        return groupCorrelationExpression;
    }

    public String getMessageCorrelationExpression() {
        return messageCorrelationExpression;
    }

    public EdiSegment getStyleSegment() {
        return styleSegment;
    }

    public EdiSegment getInterchangeSegment() {
        return interchangeSegment;
    }

    public List<EdiGroup> getEdiGroups() {
        return ediGroups;
    }

    public List<EdiMessage> getEdiMessages() {
        return ediMessages;
    }

    public EdiSegment getInterchangeTrailerSegment() {
        return interchangeTrailerSegment;
    }

    public boolean isEmpty() {
        return emptyDocument;
    }

    public boolean hasGroups() {
        return !getEdiGroups().isEmpty();
    }

    /**
     * Rebuilds document order: style, interchange header, content, trailer. When any group exists,
     * only group segments are added as content, so top-level messages are included only if there
     * are no groups.
     */
    public List<EdiSegment> getSegments() {
        List<EdiSegment> segments = new ArrayList<>();
        if (emptyDocument) {
            return segments;
        }

        if (styleSegment != null) {
            segments.add(styleSegment);
        }
        segments.add(interchangeSegment);
        if (CollectionUtils.isNotEmpty(ediGroups)) {
            for (EdiGroup ediGroup : ediGroups) {
                segments.addAll(ediGroup.getSegments());
            }
        } else if (CollectionUtils.isNotEmpty(ediMessages)) {
            for (EdiMessage ediMessage : ediMessages) {
                segments.addAll(ediMessage.getSegments());
            }
        }
        segments.add(interchangeTrailerSegment);
        return segments;
    }

    private void parseEdiDocument(String ediDocument, FileType fileType) {
        if (StringUtils.isEmpty(ediDocument)) {
            emptyDocument = true;
            return;
        }
        // With a non-newline terminator, every CR and LF is removed so line breaks used for layout
        // never end up inside segment data; with a newline terminator they are kept as separators.
        if (!ediParsingSettings.getSegmentTerminator().equals("\r\n") &&
            !ediParsingSettings.getSegmentTerminator().equals("\n")
        ) {
            ediDocument = ediDocument.replaceAll("[\r\n]", "");
        }
        // Quoting makes characters such as an apostrophe or tilde match literally rather than as
        // regex syntax.
        String segmentTerminatorRegex = Pattern.quote(ediParsingSettings.getSegmentTerminator());
        if (!ediParsingSettings.getEscapeCharacter().isEmpty()) {
            // a terminator after an odd number of release characters is released: it belongs to the data
            String releaseRegex = Pattern.quote(ediParsingSettings.getEscapeCharacter());
            // The lookbehind requires the matched terminator to follow an even number of release
            // characters, and that run must not itself follow another release character. With
            // release ? and terminator ', the text a?'b'c splits only after b, while a??'b splits
            // after ??. The limit of 1000 pairs keeps the lookbehind bounded in length, which Java
            // requires.
            segmentTerminatorRegex += "(?<=(?<!" + releaseRegex + ")(?:" + releaseRegex + releaseRegex + "){0,1000}" + segmentTerminatorRegex + ")";
        }
        // Copied into an ArrayList because the in-place filter below removes elements, and the
        // list returned by Arrays.asList has a fixed size.
        List<String> splittedSegments = new ArrayList<>(Arrays.asList(ediDocument.split(segmentTerminatorRegex)));
        // Blank correlation expressions get per-type defaults. TRADACOMS gets a message default
        // only, so its group expression can stay blank.
        switch (fileType) {
            case EDIFACT:
                if (StringUtils.isBlank(messageCorrelationExpression)) {
                    messageCorrelationExpression = "UNH[0]";
                }
                if (StringUtils.isBlank(groupCorrelationExpression)) {
                    groupCorrelationExpression = "UNE[1]";
                }
                break;
            case X12:
                if (StringUtils.isBlank(messageCorrelationExpression)) {
                    messageCorrelationExpression = "SE[1]";
                }
                if (StringUtils.isBlank(groupCorrelationExpression)) {
                    groupCorrelationExpression = "GE[1]";
                }
                break;
            case TRADACOMS:
                if (StringUtils.isBlank(messageCorrelationExpression)) {
                    messageCorrelationExpression = "MHD[0]";
                }
                break;
        }
        // Removes blank pieces, such as those left by consecutive terminators or whitespace
        // between segments.
        CollectionUtils.filter(splittedSegments, splittedSegment -> StringUtils.isNotBlank(splittedSegment));
        if (CollectionUtils.isEmpty(splittedSegments)) {
            emptyDocument = true;
            return;
        }

        // The two flags form the parser state. Neither set means envelope level; the group flag
        // means inside a group, whether or not a message is open there; the message flag alone
        // means inside a top-level message.
        boolean functionalGroupBlockOpened = false;
        boolean messageBlockOpened = false;
        EdiMessage.Builder ediMessageBuilder = null;
        EdiGroup.Builder ediGroupBuilder = null;
        // 1-based position counted only over the non-blank segments kept above.
        int segmentNumber = 0;
        for (String sourceSegment : splittedSegments) {
            segmentNumber++;
            EdiSegment ediSegment = new EdiSegment(segmentNumber, fileType, sourceSegment, ediParsingSettings);
            // At envelope level, style, header and trailer segments are stored, and a later one of
            // the same kind replaces an earlier one. A group start or message start opens the
            // matching builder.
            if (!functionalGroupBlockOpened && !messageBlockOpened) {
                if (ediSegment.isStyleSegment()) {
                    styleSegment = ediSegment;
                } else if (ediSegment.isInterchangeSegment()) {
                    interchangeSegment = ediSegment;
                } else if (ediSegment.isInterchangeTrailerSegment()) {
                    interchangeTrailerSegment = ediSegment;
                } else if (ediSegment.isFunctionalGroupSegment()) {
                    functionalGroupBlockOpened = true;
                    ediGroupBuilder = EdiGroup.builder();
                    ediGroupBuilder.addGroupStartSegment(ediSegment);
                } else if (ediSegment.isMessageSegment()) {
                    messageBlockOpened = true;
                    ediMessageBuilder = EdiMessage.builder();
                    ediMessageBuilder.addMessageStartSegment(ediSegment);
                } else {
                    throw new IllegalStateException(
                        String.format(
                            "Unexpected state determined during parsing of edi message. Style/interchange(start and trailer)/group(start) segments were expected, but got: %s",
                            ediSegment.getSegmentName()
                        )
                    );
                }
            } else if (functionalGroupBlockOpened) {
                // Inside a group, the trailer completes the group using groupCorrelationExpression
                // and returns the parser to envelope level.
                if (ediSegment.isFunctionalGroupTrailerSegment()) {
                    ediGroupBuilder.addGroupTrailerSegment(ediSegment);
                    ediGroups.add(ediGroupBuilder.build(groupCorrelationExpression));
                    ediGroupBuilder = null;
                    functionalGroupBlockOpened = false;
                } else if (ediSegment.isMessageSegment()) {
                    // Messages cannot nest, so a second message start before a trailer is
                    // rejected.
                    if (messageBlockOpened) {
                        throw new IllegalStateException("Unexpected state: new message block was determined, but it was already opened before.");
                    }
                    messageBlockOpened = true;
                    ediMessageBuilder = EdiMessage.builder();
                    ediMessageBuilder.addMessageStartSegment(ediSegment);
                } else if (ediSegment.isMessageTrailerSegment()) {
                    // A message trailer with no open builder in this group is rejected, instead of
                    // failing later on a null builder.
                    if (ediMessageBuilder == null) {
                        throw new IllegalStateException(
                            String.format(
                                "Unexpected state: message trailer %s was determined, but related message is not found in the context",
                                ediSegment.getPlainSegmentData()
                            )
                        );
                    }
                    ediMessageBuilder.addMessageTrailerSegment(ediSegment);
                    // A message completed inside a group is added to that group's builder, not to
                    // ediMessages, so it appears only through the group.
                    ediGroupBuilder.addMessage(ediMessageBuilder.build(messageCorrelationExpression));
                    ediMessageBuilder = null;
                    messageBlockOpened = false;
                } else if (ediSegment.isMessageContentSegment()) {
                    // Content segments are accepted only while a message is open; content placed
                    // directly in a group is rejected.
                    if (!messageBlockOpened) {
                        throw new IllegalStateException(
                            String.format(
                                "Unexpected state: message content segment '%s' was determined, but it wasn't already opened before.",
                                ediSegment.getPlainSegmentData()
                            )
                        );
                    }
                    ediMessageBuilder.addDataSegment(ediSegment);
                } else {
                    throw new IllegalStateException(
                        String.format(
                            "Unexpected state determined during parsing of edi message. Group(trailer)/message(start, trailer and data) segments were expected, but got: %s",
                            ediSegment.getSegmentName()
                        )
                    );
                }
            } else {
                // Only a top-level message is open here, because the group flag is false. Its
                // trailer adds the finished message to ediMessages and returns the parser to
                // envelope level.
                if (ediSegment.isMessageTrailerSegment()) {
                    ediMessageBuilder.addMessageTrailerSegment(ediSegment);
                    ediMessages.add(ediMessageBuilder.build(messageCorrelationExpression));
                    ediMessageBuilder = null;
                    messageBlockOpened = false;
                } else if (ediSegment.isMessageContentSegment()) {
                    ediMessageBuilder.addDataSegment(ediSegment);
                } else {
                    // A group start, interchange segment or new message start inside an open
                    // top-level message ends up here and aborts parsing.
                    throw new IllegalStateException(
                        String.format(
                            "Unexpected state determined during parsing of edi message. Message(trailer and data) segments were expected, but got: %s",
                            ediSegment.getSegmentName()
                        )
                    );
                }
            }
        }
    }
}
