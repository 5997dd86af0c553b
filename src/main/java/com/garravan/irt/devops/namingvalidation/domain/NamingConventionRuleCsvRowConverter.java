/*
 * Turns semicolon-separated rule text into NamingConventionRuleCsvRow objects, one per record.
 * There are two entry points: one builds each row through the display factory and the other
 * through the main factory, and otherwise they parse the same way. Neither keeps any state. On a
 * parse failure either one logs the error and returns an empty list.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@NoArgsConstructor
@ToString
public class NamingConventionRuleCsvRowConverter implements Serializable {


    /**
     * Convert csv string to list of {@link NamingConventionRuleCsvRow} in displaying perspective.
     */
    public static List<NamingConventionRuleCsvRow> convertCsvStringToObjectForDisplay(String rulesCsv) {
        List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows = new ArrayList<>();
        // The reader splits fields on ';' and uses '|' as the escape character instead of
        // opencsv's default backslash. A null rulesCsv fails here in the StringReader constructor.
        try (CSVReader reader = new CSVReaderBuilder(new StringReader(rulesCsv)).withCSVParser(
                new CSVParserBuilder().withEscapeChar('|').withSeparator(';').build()).build()) {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                // Each record needs at least two fields. For "orders;TABLE;..." the tagName is
                // "orders" and the objectType is "TABLE". A shorter record throws
                // ArrayIndexOutOfBoundsException, which the catch below does not handle.
                String tagName = nextLine[0];
                String objectType = nextLine[1];
                namingConventionRulesCsvRows.add(
                    NamingConventionRuleCsvRow.createNamingConventionRuleCsvRowsForDisplay(nextLine, tagName, objectType));
            }
            return namingConventionRulesCsvRows;
        } catch (IOException | CsvValidationException e) {
            // Rows parsed before the failure are dropped, so callers cannot tell a parse error
            // from empty input.
            log.error("error occurred when parsing the rulesCsv, message  {} ", e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Convert csv string to list of {@link NamingConventionRuleCsvRow} in main operation perspective.
     */
    public static List<NamingConventionRuleCsvRow> convertCsvStringToObject(String rulesCsv) {
        List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows = new ArrayList<>();
        try (CSVReader reader = new CSVReaderBuilder(new StringReader(rulesCsv)).withCSVParser(
                new CSVParserBuilder().withEscapeChar('|').withSeparator(';').build()).build()) {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                String tagName = nextLine[0];
                String objectType = nextLine[1];
                // The whole record, including fields 0 and 1, is passed along with the two
                // extracted values.
                namingConventionRulesCsvRows.add(
                    NamingConventionRuleCsvRow.createNamingConventionRuleCsvRow(nextLine, tagName, objectType));
            }
            return namingConventionRulesCsvRows;
        } catch (IOException | CsvValidationException e) {
            log.error("error occurred when parsing the rulesCsv, message  {} ", e.getMessage());
            return new ArrayList<>();
        }
    }
}
