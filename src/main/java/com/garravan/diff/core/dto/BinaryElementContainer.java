package com.garravan.diff.core.dto;

import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

/**
 * A binary version with its hex representation and one diff result code per byte.
 */
@Getter
public class BinaryElementContainer {

    private final byte[] bytes;
    private final String hexRepresentation;
    private final List<Integer> arrayOfDiffResultSymbols;

    public BinaryElementContainer(byte[] bytes, String hexRepresentation) {
        this.bytes = bytes;
        this.hexRepresentation = hexRepresentation;
        this.arrayOfDiffResultSymbols = new ArrayList<>(Collections.nCopies(bytes != null ? bytes.length : 0,
            Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.NONE)));
    }
}
