/*
 * Parses one raw EDI segment string (EDIFACT, X12 or TRADACOMS) into data elements, each an array
 * of component elements that carry a value and a diff marker, and lets a comparison step set and
 * read those markers. The constructor parses at once with DiffType.NONE, so the segment name and
 * elements exist before any classification call. The is*Segment methods match the parsed name
 * against each format's envelope tags. getSegmentDiffType folds the component markers, plus those
 * of an optional linked segment, into one result. A segment with no data elements keeps its marker
 * in a separate field because it has no components to hold one.
 */
package com.garravan.diff.core.dto.edi;

import com.garravan.diff.core.dto.EdiParsingSettings;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections4.SetUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EdiSegment {

    /**
     * Random per instance and left out of equals and hashCode, so it tells apart segments whose
     * raw text is identical.
     */
    private final String id = UUID.randomUUID().toString();

    /**
     * Stored as passed; nothing in this class reads it except its getter.
     */
    private final Integer elementNumber;

    private final FileType fileType;

    private final String plainSegmentData;

    private final EdiParsingSettings ediParsingSettings;

    private String segmentName;

    /**
     * Data elements after the segment tag (for TRADACOMS including the value after "="); an empty
     * array means the segment had nothing but its tag.
     */
    private DataElement[] parsedSegment;

    /**
     * Marker used instead of component markers when parsedSegment is empty, since there is no
     * component to carry it.
     */
    private DiffType emptySegmentDiffType;

    /**
     * Counterpart segment; when set, a CREATED, CHANGED or DELETED marker on either side makes
     * getSegmentDiffType report CHANGED.
     */
    private EdiSegment linkedSegment;

    public EdiSegment(Integer elementNumber, FileType fileType, String plainSegmentData, EdiParsingSettings ediParsingSettings) {
        this.elementNumber = elementNumber;
        this.fileType = fileType;
        this.plainSegmentData = plainSegmentData;
        this.ediParsingSettings = ediParsingSettings;

        // Parsing here is what makes segmentName non-null, which every classification method
        // dereferences.
        parseSegment(DiffType.NONE);
    }

    public String getId() {
        return id;
    }

    public Integer getElementNumber() {
        return elementNumber;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getPlainSegmentData() {
        return plainSegmentData;
    }

    public EdiParsingSettings getEdiParsingSettings() {
        return ediParsingSettings;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public DataElement[] getParsedSegment() {
        // The constructor always fills the field, so this is only a fallback; running it again
        // would reset every marker to the initial NONE.
        if (parsedSegment == null) {
            parseSegment(DiffType.NONE);
        }
        return parsedSegment;
    }

    public boolean isStyleSegment() {
        // UNA counts as the style segment only for EDIFACT, although parseSegment names any text
        // starting with "UNA" as UNA whatever the file type.
        return fileType.equals(FileType.EDIFACT) && segmentName.equals("UNA");
    }

    public boolean isInterchangeSegment() {
        // Each envelope check maps the file type to that format's tag; any other FileType value
        // falls to the default branch and throws.
        switch (fileType) {
            case EDIFACT: {
                return segmentName.equals("UNB");
            }
            case X12: {
                return segmentName.equals("ISA");
            }
            case TRADACOMS: {
                return segmentName.equals("STX");
            }
            default:
                throw new IllegalArgumentException("Unexpected file type: " + fileType);
        }
    }

    public boolean isInterchangeTrailerSegment() {
        switch (fileType) {
            case EDIFACT: {
                return segmentName.equals("UNZ");
            }
            case X12: {
                return segmentName.equals("IEA");
            }
            case TRADACOMS: {
                return segmentName.equals("END");
            }
            default:
                throw new IllegalArgumentException("Unexpected file type: " + fileType);
        }
    }

    public boolean isFunctionalGroupSegment() {
        switch (fileType) {
            case EDIFACT: {
                return segmentName.equals("UNG");
            }
            case X12: {
                return segmentName.equals("GS");
            }
            case TRADACOMS: {
                // No functional-group level is recognised for TRADACOMS, so both group checks
                // return false for it.
                return false;
            }
            default:
                throw new IllegalArgumentException("Unexpected file type: " + fileType);
        }
    }

    public boolean isFunctionalGroupTrailerSegment() {
        switch (fileType) {
            case EDIFACT: {
                return segmentName.equals("UNE");
            }
            case X12: {
                return segmentName.equals("GE");
            }
            case TRADACOMS: {
                return false;
            }
            default:
                throw new IllegalArgumentException("Unexpected file type: " + fileType);
        }
    }

    public boolean isMessageSegment() {
        switch (fileType) {
            case EDIFACT: {
                return segmentName.equals("UNH");
            }
            case X12: {
                return segmentName.equals("ST");
            }
            case TRADACOMS: {
                return segmentName.equals("MHD");
            }
            default:
                throw new IllegalArgumentException("Unexpected file type: " + fileType);
        }
    }

    public boolean isMessageTrailerSegment() {
        switch (fileType) {
            case EDIFACT: {
                return segmentName.equals("UNT");
            }
            case X12: {
                return segmentName.equals("SE");
            }
            case TRADACOMS: {
                return segmentName.equals("MTR");
            }
            default:
                throw new IllegalArgumentException("Unexpected file type: " + fileType);
        }
    }

    public boolean isMessageContentSegment() {
        // True for segments that match none of the style, envelope, group or message header and
        // trailer checks; it throws for the same file types those checks reject.
        return (!isStyleSegment() &&
            !isInterchangeSegment() &&
            !isInterchangeTrailerSegment() &&
            !isFunctionalGroupSegment() &&
            !isFunctionalGroupTrailerSegment() &&
            !isMessageSegment() &&
            !isMessageTrailerSegment());
    }

    public boolean isEmpty() {
        // Reads the field directly instead of through the getter, so it never triggers parsing.
        if (ArrayUtils.isEmpty(parsedSegment)) {
            return true;
        }

        // Empty when every element is null or all-blank; e.g. EDIFACT "NAD++" with "+" as data
        // separator yields two blank elements and counts as empty.
        for (DataElement dataElement : parsedSegment) {
            if (dataElement != null && !dataElement.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public Set<DiffType> getDiffTypesFromAllComponents() {
        Set<DiffType> diffTypes = new HashSet<>();

        // With no data elements the set holds only the separately stored empty-segment marker.
        if (ArrayUtils.isEmpty(getParsedSegment())) {
            diffTypes.add(emptySegmentDiffType);
            return diffTypes;
        }
        // Collects the distinct markers of all non-null components, so the result shows which
        // kinds occur, not how often.
        for (int dataElementIndex = 0; dataElementIndex < getParsedSegment().length; dataElementIndex++) {
            if (getParsedSegment()[dataElementIndex] != null) {
                for (int componentElementIndex = 0; componentElementIndex < getParsedSegment()[dataElementIndex].componentElements.length; componentElementIndex++) {
                    if (getParsedSegment()[dataElementIndex].componentElements[componentElementIndex] != null) {
                        diffTypes.add(getParsedSegment()[dataElementIndex].componentElements[componentElementIndex].diffType);
                    }
                }
            }
        }
        return diffTypes;
    }

    public void setDiffTypeToAllComponents(DiffType diffType) {
        // The marker is stored where getSegmentDiffType reads it for empty segments.
        if (ArrayUtils.isEmpty(getParsedSegment())) {
            emptySegmentDiffType = diffType;
            return;
        }

        for (int dataElementIndex = 0; dataElementIndex < getParsedSegment().length; dataElementIndex++) {
            setDiffTypeToAllComponentsOfDataElement(diffType, dataElementIndex);
        }
    }

    public void setDiffTypeToAllComponentsOfDataElement(DiffType diffType, int dataElementIndex) {
        // Indexes at or past the end and null elements are ignored instead of throwing.
        if (getParsedSegment().length <= dataElementIndex || getParsedSegment()[dataElementIndex] == null) {
            return;
        }

        for (int componentElementIndex = 0; componentElementIndex < getParsedSegment()[dataElementIndex].componentElements.length; componentElementIndex++) {
            setDiffTypeToComponent(diffType, dataElementIndex, componentElementIndex);
        }
    }

    public void setDiffTypeToComponent(DiffType diffType, int dataElementIndex, int componentElementIndex) {
        // Same guard one level down: a component index at or past the end, or a null component,
        // leaves everything unchanged.
        if (getParsedSegment().length <= dataElementIndex || getParsedSegment()[dataElementIndex] == null ||
            getParsedSegment()[dataElementIndex].componentElements.length <= componentElementIndex || getParsedSegment()[dataElementIndex].componentElements[componentElementIndex] == null) {
            return;
        }

        // Writes the nested class's private field directly, bypassing setDiffType.
        getParsedSegment()[dataElementIndex].componentElements[componentElementIndex].diffType = diffType;
    }

    public EdiSegment getLinkedSegment() {
        return linkedSegment;
    }

    public DiffType getSegmentDiffType() {
        // For an empty segment the stored marker is the answer; the linked segment is not
        // consulted.
        if (ArrayUtils.isEmpty(parsedSegment)) {
            return emptySegmentDiffType;
        }

        // Result stays NONE when no rule below applies.
        DiffType resolvedDiffType = DiffType.NONE;
        Set<DiffType> diffTypesFromAllComponents = getDiffTypesFromAllComponents();
        SetUtils.SetView<DiffType> intersectionWithDiffRelatedTypes = SetUtils.intersection(
            diffTypesFromAllComponents,
            new HashSet<>(Arrays.asList(
                DiffType.CREATED,
                DiffType.CHANGED,
                DiffType.DELETED
            ))
        );

        SetUtils.SetView<DiffType> intersectionWithDiffRelatedTypesForLinkedSegment = null;
        if (linkedSegment != null) {
            intersectionWithDiffRelatedTypesForLinkedSegment = SetUtils.intersection(
                linkedSegment.getDiffTypesFromAllComponents(),
                new HashSet<>(Arrays.asList(
                    DiffType.CREATED,
                    DiffType.CHANGED,
                    DiffType.DELETED
                ))
            );
        }

        // With a linked segment, any CREATED, CHANGED or DELETED on either side gives CHANGED.
        // Without one, exactly one such kind gives that kind, e.g. {NONE, DELETED} gives DELETED.
        // Two kinds such as {CREATED, DELETED} fall through to the IGNORED check and otherwise
        // give NONE.
        if (linkedSegment != null &&
            (intersectionWithDiffRelatedTypes.size() >= 1 || intersectionWithDiffRelatedTypesForLinkedSegment.size() >= 1)) {

            resolvedDiffType = DiffType.CHANGED;
        } else if (intersectionWithDiffRelatedTypes.size() == 1) {
            // The set view has exactly one element here; copying it to a list just retrieves it.
            resolvedDiffType = new LinkedList<>(intersectionWithDiffRelatedTypes).get(0);
        } else if (diffTypesFromAllComponents.contains(DiffType.IGNORED)) {
            resolvedDiffType = DiffType.IGNORED;
        }
        return resolvedDiffType;
    }

    public void setLinkedSegment(EdiSegment linkedSegment) {
        this.linkedSegment = linkedSegment;
    }

    private void parseSegment(DiffType initialDiffType) {
        // A UNA segment is not split: the text after its three-letter tag becomes one component,
        // because in EDIFACT that text defines the separators themselves.
        if (plainSegmentData.startsWith("UNA")) {
            segmentName = "UNA";
            parsedSegment = new DataElement[]{
                new DataElement(
                    new ComponentElement[]{
                        new ComponentElement(
                            plainSegmentData.substring(3),
                            initialDiffType
                        )
                    }
                )
            };
            return;
        }

        // escaped characters are masked by placeholders so that splitting ignores them
        String escapedPlaneSegmentDataBeforeSplitting = plainSegmentData
            .replaceAll(ediParsingSettings.getRegexForEscapedEscapeCharacterReplacement(), "_FGT_ESCAPED_ESCAPE_CHARACTER_")
            .replaceAll(ediParsingSettings.getRegexForEscapedDataSeparatorReplacement(), "_FGT_ESCAPED_DATA_SEPARATOR_")
            .replaceAll(ediParsingSettings.getRegexForEscapedComponentSeparatorReplacement(), "_FGT_ESCAPED_COMPONENT_SEPARATOR_");

        // Splitting runs on the masked text so escaped separators stay inside their element;
        // preserving empty tokens keeps positions aligned, e.g. "QTY++5" with "+" gives ["QTY",
        // "", "5"].
        String[] dataElements = StringUtils.splitPreserveAllTokens(escapedPlaneSegmentDataBeforeSplitting, ediParsingSettings.getDataSeparator());

        // The first token is the segment tag and is excluded from the elements for EDIFACT and
        // X12.
        segmentName = dataElements[0];
        int parseSegmentsFromIndex;
        // TRADACOMS joins the tag and first value with "=", so that token is split and its right
        // side kept as element 0; e.g. "MHD=1+ORDHDR:9" with "+" gives name MHD and elements ["1",
        // "ORDHDR:9"].
        if (FileType.TRADACOMS.equals(fileType)) {
            String[] tradacomsFirstSegment = segmentName.split("=");
            segmentName = tradacomsFirstSegment[0];
            dataElements[0] = tradacomsFirstSegment[1];
            parseSegmentsFromIndex = 0;
        } else {
            parseSegmentsFromIndex = 1;
        }

        // A tag with no data separator after it yields an empty element array, and the initial
        // marker goes to emptySegmentDiffType.
        if (dataElements.length == parseSegmentsFromIndex) {
            emptySegmentDiffType = initialDiffType;
            parsedSegment = new DataElement[0];
            return;
        }

        parsedSegment = new DataElement[dataElements.length - parseSegmentsFromIndex];
        for (int dataElementIndex = 0; dataElementIndex < dataElements.length - parseSegmentsFromIndex; dataElementIndex++) {
            String sourceDataElement = dataElements[dataElementIndex + parseSegmentsFromIndex];
            // A blank element becomes one component with value "", so whitespace-only text is
            // normalised and needs no placeholder restoration.
            if (StringUtils.isBlank(sourceDataElement)) {
                ComponentElement[] componentElements = new ComponentElement[1];
                componentElements[0] = new ComponentElement("", initialDiffType);
                parsedSegment[dataElementIndex] = new DataElement(componentElements);
                continue;
            }

            // Components are split the same way, keeping empty tokens, e.g. "12::5" with ":" gives
            // ["12", "", "5"].
            String[] splittedComponentElements = StringUtils.splitPreserveAllTokens(sourceDataElement, ediParsingSettings.getComponentSeparator());
            ComponentElement[] componentElements = new ComponentElement[splittedComponentElements.length];

            for (int componentElementIndex = 0; componentElementIndex < componentElements.length; componentElementIndex++) {
                String sourceComponentElement = splittedComponentElements[componentElementIndex];
                // Blank components are kept unchanged, including any whitespace; they hold no
                // placeholder to restore.
                if (StringUtils.isBlank(sourceComponentElement)) {
                    componentElements[componentElementIndex] = new ComponentElement(sourceComponentElement, initialDiffType);
                    continue;
                }

                // Each placeholder is replaced by the character returned by the settings, only
                // after both splits, so those characters no longer act as separators.
                sourceComponentElement = sourceComponentElement
                    .replaceAll("_FGT_ESCAPED_COMPONENT_SEPARATOR_", ediParsingSettings.getComponentSeparator())
                    .replaceAll("_FGT_ESCAPED_DATA_SEPARATOR_", ediParsingSettings.getDataSeparator())
                    .replaceAll("_FGT_ESCAPED_ESCAPE_CHARACTER_", ediParsingSettings.getEscapeCharacter());

                componentElements[componentElementIndex] = new ComponentElement(sourceComponentElement, initialDiffType);
            }
            parsedSegment[dataElementIndex] = new DataElement(componentElements);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof keeps subclasses from equalling this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        EdiSegment that = (EdiSegment) o;
        // Only the raw text is compared: id, file type, markers and linked segment are ignored, so
        // identical segments from two files are equal and collapse in a HashSet.
        return new EqualsBuilder()
            .append(plainSegmentData, that.plainSegmentData)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return new HashCodeBuilder(17, 37)
            .append(plainSegmentData)
            .toHashCode();
    }

    @Override
    public String toString() {
        // Returns the raw input text, not a rendering of the parsed elements or markers.
        return plainSegmentData;
    }

    /**
     * One data element, holding the components between component separators; a blank element has a
     * single component with value "".
     */
    public static class DataElement {
        private final ComponentElement[] componentElements;

        public DataElement(ComponentElement[] componentElements) {
            this.componentElements = componentElements;
        }

        public ComponentElement[] getComponentElements() {
            return componentElements;
        }

        /**
         * Empty when the array is null or empty, or every component is null or has a blank value.
         */
        public boolean isEmpty() {
            if (ArrayUtils.isEmpty(componentElements)) {
                return true;
            }

            for (ComponentElement componentElement : componentElements) {
                if (componentElement != null && StringUtils.isNotBlank(componentElement.getValue())) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE).append("componentElements", componentElements).toString();
        }
    }

    /**
     * One component value with its diff marker; parsing sets the marker, and the setDiffType
     * methods of the outer class overwrite it.
     */
    public static class ComponentElement {
        private final String value;

        private DiffType diffType;

        /**
         * Set only from outside through its setter; within this class only toString reads it.
         */
        private String comparedWith;

        public ComponentElement(String value, DiffType diffType) {
            this.value = value;
            this.diffType = diffType;
        }

        public String getValue() {
            return value;
        }

        public DiffType getDiffType() {
            return diffType;
        }

        public void setDiffType(DiffType diffType) {
            this.diffType = diffType;
        }

        public String getComparedWith() {
            return comparedWith;
        }

        public void setComparedWith(String comparedWith) {
            this.comparedWith = comparedWith;
        }

        @Override
        public String toString() {
            return String.format("{diffType: %s, value: %s, comparedWith: %s}", diffType, value, comparedWith);
        }
    }
}
