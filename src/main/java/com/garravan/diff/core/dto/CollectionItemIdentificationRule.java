package com.garravan.diff.core.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Identifies the items of a repeated XML element: the items matching {@code xpathToCollection} are keyed by the
 * value found at {@code relativePathToElement} (relative to the item).
 */
@Getter
@AllArgsConstructor
public class CollectionItemIdentificationRule {

    private final String xpathToCollection;
    private final String relativePathToElement;
}
