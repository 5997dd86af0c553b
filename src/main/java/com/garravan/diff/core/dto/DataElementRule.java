package com.garravan.diff.core.dto;

import com.garravan.diff.core.ignore.option.ElementRuleOption;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

/**
 * Ignore rule of one EDI data element: options for the whole element and, by component index, for its components.
 */
@Getter
public class DataElementRule implements Serializable {

    private final Set<ElementRuleOption> elementRuleOptions = new HashSet<>();
    private final Map<Integer, Set<ElementRuleOption>> componentRules = new HashMap<>();
}
