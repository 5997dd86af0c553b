package com.garravan.irt.devops.namingvalidation.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A naming convention rule: the tag ("agentSystemId:tag") given to the objects of a type whose name parts match the
 * regular expressions of the name keys (an empty key matches any part).
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class NamingConventionRuleCsvRow {

    private String name;
    private String objectType;
    private boolean technical;
    private List<String> params;
    private String tagId;

    /**
     * @return the rule of a stored CSV line as the user wrote it: tag without the agent's prefix, no empty keys at the end
     */
    public static NamingConventionRuleCsvRow createNamingConventionRuleCsvRowsForDisplay(String[] csvLine, String tagName, String objectType) {
        return NamingConventionRuleCsvRow.builder()
            .name(StringUtils.substringAfter(tagName, ":"))
            .objectType(objectType)
            .technical(true)
            .params(withoutTrailingEmptyKeys(csvLine))
            .build();
    }

    public static NamingConventionRuleCsvRow createNamingConventionRuleCsvRow(String[] csvLine, String tagName, String objectType) {
        return NamingConventionRuleCsvRow.builder()
            .name(tagName)
            .objectType(objectType)
            .technical(true)
            .params(new ArrayList<>(Arrays.asList(csvLine).subList(Math.min(2, csvLine.length), csvLine.length)))
            .build();
    }

    private static List<String> withoutTrailingEmptyKeys(String[] csvLine) {
        int end = csvLine.length;
        while (end > 2 && StringUtils.isEmpty(csvLine[end - 1])) {
            end--;
        }
        return new ArrayList<>(Arrays.asList(csvLine).subList(Math.min(2, end), end));
    }
}
