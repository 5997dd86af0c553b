package com.garravan.irt.devops.namingvalidation.domain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * The rules read from an uploaded CSV and the CSV to store for them (tags with the agent's prefix).
 */
@Getter
@Setter
@ToString
public class NamingConventionRulesCsvRowsWithCsvFile {

    private List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows;
    private String namingConventionRulesCsvToStore;
}
