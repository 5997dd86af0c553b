package com.garravan.irt.common.dto.ide;

import com.garravan.diff.core.dto.DiffReport;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * An expected message against the one a script gave: whether they match, the diff of the bodies (expected as old
 * version) and the headers and properties that differ.
 */
@Getter
@ToString
@AllArgsConstructor
public class ComparisonResult {
    private final boolean equal;
    private final DiffReport bodyDiffReport;
    private final List<String> headerAndPropertyDifferences;
}
