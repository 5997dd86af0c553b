package com.garravan.irt.devops.namingvalidation.dto;

import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

/**
 * The rules taken and how many objects they tagged.
 */
@Getter
@AllArgsConstructor
@ToString
public class NamingConventionRulesResponse {

    private final List<NamingConventionRuleCsvRow> namingConventionRules;
    private final int countOfTaggedObjects;
}
