/*
 * Splits a text item into runs of consecutive characters that share the same per-character diff
 * code and emits one DiffLine per run. Each line carries the run's text, its diff type and the
 * 1-based position of its first character. Codes are turned back into DiffType through the shared
 * Constants map, and any code missing from the map becomes NONE.
 */
package com.garravan.diff.core.printer.text;

import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.dto.TextElementContainer;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.printer.ItemDiffPrinter;
import com.garravan.diff.core.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextDefaultDiffPrinter implements ItemDiffPrinter<TextElementContainer> {

    @Override
    public List<DiffLine> print(
        TextElementContainer item,
        int baseIndent,
        ComparisonParameters comparisonParameters
    ) {
        List<DiffLine> diffLines = new ArrayList<>();
        // Empty text yields an empty list, which also keeps the get(0) below from reading a symbol
        // list that may be empty.
        if (item.getText().length() == 0) {
            return diffLines;
        }
        // The symbol list must hold at least one code per character of the text, indexed in the
        // same order.
        int lastValueDiffType = item.getArrayOfDiffResultSymbols().get(0);
        int firstCharNumber = 0;
        for (int ind = 1; ind < item.getText().length(); ind++) {
            // A run closes only when the code changes: for "abcd" with codes 0,0,1,1, index 2
            // emits "ab" as NONE numbered 1, and the tail "cd" becomes CREATED numbered 3 after
            // the loop.
            if (lastValueDiffType != item.getArrayOfDiffResultSymbols().get(ind)) {
                DiffType diffType = getDiffTypeByNumber(lastValueDiffType) != null ? getDiffTypeByNumber(lastValueDiffType) : DiffType.NONE;
                DiffLine diffLine = DiffLine.create(null, item.getText().substring(firstCharNumber, ind), diffType, FileType.TEXT, null, null, 0, null);
                diffLine.setNumber(firstCharNumber + 1);
                diffLines.add(diffLine);
                lastValueDiffType = item.getArrayOfDiffResultSymbols().get(ind);
                firstCharNumber = ind;
            }
        }
        // The last run is never flushed inside the loop, so it is always emitted here, even when
        // the whole text is a single run.
        DiffType diffType = getDiffTypeByNumber(lastValueDiffType) != null ? getDiffTypeByNumber(lastValueDiffType) : DiffType.NONE;
        DiffLine diffLine = DiffLine.create(null, item.getText().substring(firstCharNumber), diffType, FileType.TEXT, null, null, 0, null);
        diffLine.setNumber(firstCharNumber + 1);
        diffLines.add(diffLine);
        return diffLines;
    }

    /**
     * Linear reverse lookup over the map; returns null when no entry has this code, and both
     * callers fall back to NONE.
     */
    private DiffType getDiffTypeByNumber(int number) {
        for (Map.Entry<DiffType, Integer> entry : Constants.DIFF_TYPE_TO_INTEGER_MAP.entrySet()) {
            if (entry.getValue() == number) {
                return entry.getKey();
            }
        }
        return null;
    }
}
