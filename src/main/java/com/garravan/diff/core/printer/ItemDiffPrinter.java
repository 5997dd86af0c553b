/*
 * Common contract for turning one compared value into diff display lines, starting at a given
 * indent level.
 */
package com.garravan.diff.core.printer;

import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffLine;

import java.util.List;

public interface ItemDiffPrinter<T> {

    List<DiffLine> print(T searchElement, int startIndent, ComparisonParameters comparisonParameters);

}
