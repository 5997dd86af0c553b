package com.garravan.diff.core.dto;

import java.util.regex.Pattern;

import lombok.Getter;

/**
 * Separators of an EDI document: read from the EDIFACT service string advice (UNA) or the X12 interchange header
 * (ISA); the EDIFACT defaults otherwise.
 */
@Getter
public class EdiParsingSettings {

    private static final String NEVER_MATCHING_REGEX = "(?!)";

    private final String segmentTerminator;
    private final String dataSeparator;
    private final String componentSeparator;
    /** release character; empty when the document has none */
    private final String escapeCharacter;
    private final String regexForEscapedEscapeCharacterReplacement;
    private final String regexForEscapedDataSeparatorReplacement;
    private final String regexForEscapedComponentSeparatorReplacement;

    private EdiParsingSettings(String segmentTerminator, String dataSeparator, String componentSeparator, String escapeCharacter) {
        this.segmentTerminator = segmentTerminator;
        this.dataSeparator = dataSeparator;
        this.componentSeparator = componentSeparator;
        this.escapeCharacter = escapeCharacter.trim();
        boolean released = !this.escapeCharacter.isEmpty();
        this.regexForEscapedEscapeCharacterReplacement = released ? Pattern.quote(escapeCharacter + escapeCharacter) : NEVER_MATCHING_REGEX;
        this.regexForEscapedDataSeparatorReplacement = released ? Pattern.quote(escapeCharacter + dataSeparator) : NEVER_MATCHING_REGEX;
        this.regexForEscapedComponentSeparatorReplacement = released ? Pattern.quote(escapeCharacter + componentSeparator) : NEVER_MATCHING_REGEX;
    }

    public static EdiParsingSettings createDefaultForEdifact() {
        return new EdiParsingSettings("'", "+", ":", "?");
    }

    /**
     * UNA characters 3 to 8: component separator, data separator, decimal mark, release character, reserved, segment terminator.
     */
    public static EdiParsingSettings createFromEdifactDocument(String ediDocument) {
        if (ediDocument == null || !ediDocument.startsWith("UNA") || ediDocument.length() < 9) {
            return createDefaultForEdifact();
        }
        return new EdiParsingSettings(ediDocument.substring(8, 9), ediDocument.substring(4, 5), ediDocument.substring(3, 4),
            ediDocument.substring(6, 7));
    }

    /**
     * The ISA segment has a fixed length: data separator at 3, component separator at 104, segment terminator at 105
     * (a line break may follow or be the terminator). X12 has no release character.
     */
    public static EdiParsingSettings createFromX12Document(String ediDocument) {
        if (ediDocument == null || !ediDocument.startsWith("ISA") || ediDocument.length() < 106) {
            return new EdiParsingSettings("~", "*", ":", "");
        }
        String segmentTerminator = ediDocument.startsWith("\r\n", 105) ? "\r\n" : ediDocument.substring(105, 106);
        return new EdiParsingSettings(segmentTerminator, ediDocument.substring(3, 4), ediDocument.substring(104, 105), "");
    }
}
