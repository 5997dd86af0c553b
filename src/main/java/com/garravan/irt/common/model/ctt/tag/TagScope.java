package com.garravan.irt.common.model.ctt.tag;

/**
 * What a tag was made for.
 */
public enum TagScope {
    TAGGING_RULE
}
