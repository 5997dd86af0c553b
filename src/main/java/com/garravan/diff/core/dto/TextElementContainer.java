/*
 * Pairs a text with a list of integer diff codes, one per character. Every entry starts as the
 * code that Constants.DIFF_TYPE_TO_INTEGER_MAP gives for DiffType.NONE. Callers change entries
 * through the list that the getter returns.
 */
package com.garravan.diff.core.dto;

import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class TextElementContainer {

    private String text;
    /**
     * Index i corresponds to character i of text, so "abc" gets three entries.
     */
    private List<Integer> arrayOfDiffResultSymbols;

    public TextElementContainer(String text) {
        this.text = text;
        arrayOfDiffResultSymbols = new ArrayList<>(text.length());
        for (int ind = 0; ind < text.length(); ind++) {
            arrayOfDiffResultSymbols.add(Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.NONE));
        }
    }

    public String getText() {
        return text;
    }

    public List<Integer> getArrayOfDiffResultSymbols() {
        return arrayOfDiffResultSymbols;
    }
}
