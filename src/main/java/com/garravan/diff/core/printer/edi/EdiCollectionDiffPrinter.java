/*
 * Turns a list of compared segments into diff lines, one per segment and in list order. Each line
 * carries the segment's id, its linked segment's id, raw data, name, file type and the data
 * separator from its parsing settings. An empty list yields an empty result.
 */
package com.garravan.diff.core.printer.edi;

import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.edi.EdiSegment;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.printer.ItemDiffPrinter;

import java.util.ArrayList;
import java.util.List;

public class EdiCollectionDiffPrinter implements ItemDiffPrinter<List<EdiSegment>> {

    @Override
    public List<DiffLine> print(List<EdiSegment> searchElement, int startIndent, ComparisonParameters comparisonParameters) {
        List<DiffLine> diffLines = new ArrayList<>();
        for (EdiSegment ediSegment : searchElement) {
            DiffType resolvedDiffType = ediSegment.getSegmentDiffType();
            // A segment marked NONE takes its linked segment's diff type; a NONE segment with no
            // link stays NONE, and any other type is kept as is.
            if (resolvedDiffType.equals(DiffType.NONE) && ediSegment.getLinkedSegment() != null) {
                resolvedDiffType = ediSegment.getLinkedSegment().getSegmentDiffType();
            }
            // The linked id is null when the segment has no link.
            DiffLine diffLine = DiffLine.create(ediSegment.getId(),
                                                ediSegment.getLinkedSegment() != null ? ediSegment.getLinkedSegment().getId() : null,
                                                ediSegment.getPlainSegmentData(),
                                                resolvedDiffType,
                                                ediSegment.getFileType(),
                                                ediSegment.getSegmentName(),
                                                null,
                                                0,
                                                ediSegment.getEdiParsingSettings().getDataSeparator());
            diffLines.add(diffLine);
        }
        return diffLines;
    }
}
