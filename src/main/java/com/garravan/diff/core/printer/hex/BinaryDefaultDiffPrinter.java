/*
 * Renders binary input as diff lines by splitting its bytes into runs that share one diff symbol,
 * one line per run. Each line holds the run's hex text, the diff type mapped from the symbol, a
 * printable-character view of the same bytes, and the 1-based offset of its first byte as line
 * number. The symbol list is read in step with the byte array, so it needs at least as many
 * entries as there are bytes.
 */
package com.garravan.diff.core.printer.hex;

import com.garravan.diff.core.dto.BinaryElementContainer;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.printer.ItemDiffPrinter;
import com.garravan.diff.core.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class BinaryDefaultDiffPrinter implements ItemDiffPrinter<BinaryElementContainer> {

    @Override
    public List<DiffLine> print(BinaryElementContainer searchElement, int startIndent, ComparisonParameters comparisonParameters) {
        List<DiffLine> diffLines = new ArrayList<>();
        // Null or zero-length byte input yields an empty list before any symbol is read.
        if (ArrayUtils.isEmpty(searchElement.getBytes())) {
            return diffLines;
        }
        
        int lastValueDiffType = searchElement.getArrayOfDiffResultSymbols().get(0);
        int firstCharNumber = 0;
        // Only a change of symbol closes a run, so the last run is written after the loop.
        // Example: symbols 0,0,1,1,1 for five bytes close bytes 0–1 at ind 2 as line number 1 with
        // hex chars 0–4; bytes 2–4 follow after the loop as line number 3 with hex from char 4.
        for (int ind = 1; ind < searchElement.getBytes().length; ind++) {
            if (lastValueDiffType != searchElement.getArrayOfDiffResultSymbols().get(ind)) {
                // A symbol absent from the mapping is shown as NONE.
                DiffType diffType = getDiffTypeByNumber(lastValueDiffType) != null ? getDiffTypeByNumber(lastValueDiffType) : DiffType.NONE;
                // The hex text has two characters per byte, so byte bounds are doubled to cut the
                // matching slice.
                DiffLine diffLine = DiffLine.create(null, searchElement.getHexRepresentation().substring(2 * firstCharNumber, 2 * ind),
                                                                                diffType, FileType.BINARY,
                                                                                null, String.copyValueOf(
                                                                                            getSubArrayFromArrayOfBytes(searchElement.getBytes(),
                                                                                                                        firstCharNumber, ind)),
                                                                                0, null);
                
                diffLine.setNumber(firstCharNumber + 1);
                
                diffLines.add(diffLine);
                
                lastValueDiffType = searchElement.getArrayOfDiffResultSymbols().get(ind);
                firstCharNumber = ind;
            }
        }
        // Flushes the final run, which reaches to the end of both the hex text and the byte array.
        DiffType diffType = getDiffTypeByNumber(lastValueDiffType) != null ? getDiffTypeByNumber(lastValueDiffType) : DiffType.NONE;
        DiffLine diffLine = DiffLine.create(null, searchElement.getHexRepresentation()
                                                   .substring(2 * firstCharNumber),
                                                                                            diffType, FileType.BINARY,
                                                                                            null, String.copyValueOf(
                                                                                            getSubArrayFromArrayOfBytes(
                                                                                                    searchElement.getBytes(),
                                                                                                    firstCharNumber,
                                                                                                    searchElement.getBytes().length)),
                                                                                            0, null);
        
        diffLine.setNumber(firstCharNumber + 1);
        
        diffLines.add(diffLine);
        
        return diffLines;
    }
    
    /**
     * Reverse lookup by linear scan of the constant type-to-number map; returns the first type
     * whose number equals the symbol, or null when none does.
     */
    private DiffType getDiffTypeByNumber(int number) {
        for (Map.Entry<DiffType, Integer> entry : Constants.DIFF_TYPE_TO_INTEGER_MAP.entrySet()) {
            if (entry.getValue() == number) {
                return entry.getKey();
            }
        }
        return null;
    }
    
    /**
     * Builds one display char per byte in [startInd, endInd), so the result length always equals
     * the run length.
     */
    private char[] getSubArrayFromArrayOfBytes(byte[] array, int startInd, int endInd) {
        char[] chars = new char[endInd - startInd];
        for (int innerInd = startInd; innerInd < endInd; innerInd++) {
            // The byte-to-char cast sign-extends, so bytes 0x80 and above become chars above
            // 0x00FF and end as '.' in one branch or the other; for example bytes 0x41 0x20 0x0A
            // 0xC3 give "A...".
            Character symbol = (char) array[innerInd];
            
            switch (Character.getType(symbol)) {
                case Character.UNASSIGNED:
                case Character.CONTROL:
                case Character.FORMAT:
                case Character.PRIVATE_USE:
                case Character.SURROGATE: {
                    symbol = '.';
                    break;
                }
                default: {
                    // Space is replaced as well, so only bytes 0x21 to 0x7E appear as themselves.
                    if (symbol < 0x000 || symbol > 0x00FF || symbol == ' ') {
                        symbol = '.';
                    }
                }
            }
            
            chars[innerInd - startInd] = symbol;
            
        }
        return chars;
    }
    
}
