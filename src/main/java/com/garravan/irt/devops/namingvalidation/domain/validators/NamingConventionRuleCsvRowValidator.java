package com.garravan.irt.devops.namingvalidation.domain.validators;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

/**
 * Takes from the name key columns of a CSV row those that the object type's names have.
 */
@AllArgsConstructor
public class NamingConventionRuleCsvRowValidator {

    private final int countOfNameKeys;

    public List<String> filterValidAmountOfParams(List<String> params) {
        return new ArrayList<>(params.subList(0, Math.min(countOfNameKeys, params.size())));
    }
}
