/*
 * Turns an uploaded CSV of naming convention rules into validated row objects plus a rebuilt text
 * copy for storage. The public method first finds the file's delimiter on a separate stream of the
 * upload. It tries automatic format detection, then a fallback that tests each supported delimiter
 * on a few sample lines. It then reads the file with that delimiter, skips a first row whose type
 * column is not a supported type name, and maps each row through a per-type validator from a
 * factory. Any structural, type or regex problem aborts the whole upload with a
 * NamingConventionRulesException.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.namingvalidation.domain.validators.NamingConventionRuleCsvRowValidator;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.ICSVParser;
import com.opencsv.exceptions.CsvValidationException;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.IntStream;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV;
import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.SUPPORTED_DELIMITERS;
import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.SUPPORTED_OBJECT_TYPES;

/**
 * The only state is the platform's supported types, which further narrow the globally supported
 * object types for each row; getCsvDelimiter and the reader each call file.getInputStream()
 * separately.
 */
@Slf4j
@AllArgsConstructor
@ToString
@Getter
public class NamingConventionRuleCsvRowCreator {

    /**
     * Set of object types supported by the platform.
     */
    private final Set<TrackedObjectType> supportedObjectTypesByPlatform;

    /**
     * Returns the parsed rows together with a rebuilt CSV holding, per line, the prefixed tag, the
     * type and only the params the validator kept; the first invalid row throws, so no partial
     * result is returned.
     */
    public NamingConventionRulesCsvRowsWithCsvFile createNamingConventionRulesCsvRowsWithCsv(MultipartFile file, Agent agent)
        throws CsvValidationException, IOException {
        NamingConventionRulesCsvRowsWithCsvFile namingConventionRulesCsvRowsWithCsvFile = new NamingConventionRulesCsvRowsWithCsvFile();
        StringBuilder namingConventionRulesCsvRowsToStore = new StringBuilder();
        // stored as read back: separated by ';', a value holding one in quotes
        ICSVParser csvParserToStore = new CSVParserBuilder().withEscapeChar('|').withSeparator(';').build();
        List<NamingConventionRuleCsvRow> innerNamingConventionRulesCsvRows = new ArrayList<>();
        BufferedReader bufferedReaderCsv = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8));
        boolean noContent = true;
        // With '|' as escape character, a backslash in a regex param is read as a literal
        // character rather than as an escape.
        try (
            CSVReader csvReader = new CSVReaderBuilder(bufferedReaderCsv).withCSVParser(
                    new CSVParserBuilder().withEscapeChar('|').withSeparator(getCsvDelimiter(file)).build()).build()) {
            String[] csvRecord;
            String tagWithAgentSystemIdPrefix = agent.getSystemId();
            // mark the start so the first line can be read again when it is not a header
            bufferedReaderCsv.mark((int) Math.min(file.getSize(), Integer.MAX_VALUE));
            // When the first row is data rather than a header, reset rewinds to the mark so the
            // loop reads that row again; a header row is consumed and never mapped.
            if (!checkExistenceOfHeader(csvReader)) {
                bufferedReaderCsv.reset();
            }
            while ((csvRecord = csvReader.readNext()) != null) {
                noContent = false;
                // An empty tag name rejects the whole file instead of skipping the row.
                boolean tagNameExists = StringUtils.isNotEmpty(csvRecord[0]);
                if (!tagNameExists) {
                    log.error("Tag name doesn't exist in the csv, record :{}", Arrays.toString(csvRecord));
                    throw new NamingConventionRulesException("Tag name doesn't exist in the csv, record :" + Arrays.toString(csvRecord));
                }
                // The length check covers a row with a single column, such as a line without the
                // delimiter.
                boolean typeExists = csvRecord.length > 1 && StringUtils.isNotEmpty(csvRecord[1]);
                if (!typeExists) {
                    log.error("Tag type doesn't exist in the csv, record :{}", Arrays.toString(csvRecord));
                    throw new NamingConventionRulesException("Tag type doesn't exist in the csv, record :" + Arrays.toString(csvRecord));
                }
                // The tag is namespaced by the agent's system id: with system id "a1", tag "env"
                // becomes "a1:env", which is both stored and used as the row's name.
                csvRecord[0] = tagWithAgentSystemIdPrefix + ":" + csvRecord[0];
                List<String> namingConventionRuleCsvRowValues = Arrays.asList(csvRecord);
                NamingConventionRuleCsvRow namingConventionRuleCsvRow = mapArrayToNamingConventionRuleCsvRow(
                    namingConventionRuleCsvRowValues, csvRecord[0]);
                innerNamingConventionRulesCsvRows.add(namingConventionRuleCsvRow);
                // Columns the validator dropped are left out of the stored line: for a row tag,
                // type, p1, p2, p3 whose validator keeps p1 and p2, the stored line is prefixed
                // tag;type;p1;p2.
                String[] csvRowToStore = ArrayUtils.addAll(Arrays.copyOfRange(csvRecord, 0, 2), namingConventionRuleCsvRow.getParams().toArray(new String[0]));
                namingConventionRulesCsvRowsToStore.append(csvParserToStore.parseToLine(csvRowToStore, false)).append("\n");
            }
        }
        // Also reached when the file holds only a header, because the loop then reads no row.
        if (noContent) {
            log.error("Empty csv submitted.");
            throw new NamingConventionRulesException("Empty csv submitted.");
        }
        namingConventionRulesCsvRowsWithCsvFile.setNamingConventionRulesCsvRows(innerNamingConventionRulesCsvRows);
        namingConventionRulesCsvRowsWithCsvFile.setNamingConventionRulesCsvToStore(namingConventionRulesCsvRowsToStore.toString());
        return namingConventionRulesCsvRowsWithCsvFile;
    }

    /**
     * A row is accepted only when its type is supported both by this platform and globally;
     * EnumUtils.getEnum yields null rather than throwing for an unknown name. The validator trims
     * the columns from index 2 on to the params it allows, and each kept param must compile as a
     * regex.
     */
    private NamingConventionRuleCsvRow mapArrayToNamingConventionRuleCsvRow(
        List<String> namingConventionRuleCsvRowValues,
        String tagWithAgentSystemIdPrefix
    ) {
        String objectType = namingConventionRuleCsvRowValues.get(1);
        TrackedObjectType trackedObjectType = EnumUtils.getEnum(TrackedObjectType.class, objectType);
        if (supportedObjectTypesByPlatform.contains(trackedObjectType) && SUPPORTED_OBJECT_TYPES.contains(trackedObjectType)) {
            NamingConventionRuleCsvRowValidatorFactory namingConventionRuleCsvRowHandlerFactory =
                new NamingConventionRuleCsvRowValidatorFactory();
            NamingConventionRuleCsvRowValidator namingConventionRuleCsvRowValidator =
                namingConventionRuleCsvRowHandlerFactory.instantiateRowValidatorPerObjectType(trackedObjectType);
            List<String> regexParams = namingConventionRuleCsvRowValidator.filterValidAmountOfParams(
                namingConventionRuleCsvRowValues.subList(
                    2,
                    namingConventionRuleCsvRowValues.size()
                )
            );
            regexParams.forEach(this::checkValidityOfRegexParam);
            // Rows built from the CSV are always marked technical.
            NamingConventionRuleCsvRow namingConventionRuleCsvRow = NamingConventionRuleCsvRow.builder()
                .objectType(objectType)
                .technical(true)
                .name(tagWithAgentSystemIdPrefix)
                .params(regexParams)
                .build();
            log.debug("conversion from csv row to pojo : {}", namingConventionRuleCsvRow);
            return namingConventionRuleCsvRow;
        } else {
            log.error("Object type is not supported for selected platform, type :{}", objectType);
            throw new NamingConventionRulesException("Object type is not supported for selected platform, type :" + objectType);
        }
    }

    /**
     * Method responsible for determining appropriate delimiter for supplied file content.
     */
    private char getCsvDelimiter(MultipartFile file) throws IOException {
        // The detector samples up to 800 rows, and parsing stops as soon as the detected format is
        // read, so this reader serves detection only.
        CsvParserSettings settings = new CsvParserSettings();
        settings.detectFormatAutomatically();
        settings.setFormatDetectorRowSampleCount(800);
        CsvParser parser = new CsvParser(settings);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8));
        parser.beginParsing(bufferedReader);
        char csvDelimiter = parser.getDetectedFormat().getDelimiter();
        parser.stopParsing();
        // A detected delimiter outside the supported set sends the fallback to yet another fresh
        // stream of the upload.
        if (!SUPPORTED_DELIMITERS.contains(csvDelimiter)) {
            csvDelimiter = decideDelimiterFromSampleRows(
                new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8)));
        }
        return csvDelimiter;
    }

    /**
     * The purpose of this method is to have a secondary capability to determine appropriate delimiter from sample rows.
     */
    private Character decideDelimiterFromSampleRows(BufferedReader bufferedReader) {
        // An AtomicReference holds the result because the lambda below cannot assign a local; null
        // means no delimiter found yet.
        AtomicReference<Character> delimiter = new AtomicReference<>();
        List<String> sampleLines = new ArrayList<>();
        try {
            String sampleLine;
            // The size check runs before each read, so at most five lines are sampled.
            while (sampleLines.size() <= 4 && (sampleLine = bufferedReader.readLine()) != null) {
                sampleLines.add(sampleLine);
            }
        } catch (IOException iOException) {
            log.error(iOException.getMessage());
            throw new NamingConventionRulesException("No appropriate delimiter found.");
        }
        // Delimiters are tried in the iteration order of SUPPORTED_DELIMITERS, and the first that
        // splits any sample line into a valid record wins; the null check then makes every later
        // delimiter a no-op. A header line fails validation and leaves the choice to the data
        // lines.
        SUPPORTED_DELIMITERS.forEach(innerDelimiter -> {
            for (String line : sampleLines) {
                if (Optional.ofNullable(delimiter.get()).isPresent()) {
                    break;
                }
                String[] csvRecord = line.split(String.valueOf(innerDelimiter));
                if (validDelimiterResult(csvRecord)) {
                    delimiter.set(innerDelimiter);
                    break;
                }
            }
        });
        if (!Optional.ofNullable(delimiter.get()).isPresent()) {
            log.error("No appropriate delimiter found.");
            throw new NamingConventionRulesException("No appropriate delimiter found.");
        } else {
            return delimiter.get();
        }
    }

    /**
     * A split line counts as valid only when column 1 names a supported object type and that
     * type's validator keeps at least one param from column 2 on. Any exception is logged and
     * turned into false, for example an unknown type name in valueOf or a line with fewer than two
     * columns.
     */
    private boolean validDelimiterResult(String[] csvRecord) {
        boolean validDelimiterResult = false;
        try {
            TrackedObjectType trackedObjectType = SUPPORTED_OBJECT_TYPES.get(SUPPORTED_OBJECT_TYPES.indexOf(TrackedObjectType.valueOf(csvRecord[1])));
            NamingConventionRuleCsvRowValidatorFactory namingConventionRuleCsvRowValidatorFactory = new NamingConventionRuleCsvRowValidatorFactory();
            NamingConventionRuleCsvRowValidator namingConventionRuleCsvRowValidator = namingConventionRuleCsvRowValidatorFactory.instantiateRowValidatorPerObjectType(
                trackedObjectType);
            List<String> regexParams = namingConventionRuleCsvRowValidator.filterValidAmountOfParams(
                Arrays.asList(Arrays.copyOfRange(csvRecord, 2, csvRecord.length)));
            if (!regexParams.isEmpty()) {
                validDelimiterResult = true;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return validDelimiterResult;
    }


    /**
     * Invalid regex syntax is reported with the parser's message and the param. A param that
     * compiles but contains a newline or tab is rejected as well.
     */
    private void checkValidityOfRegexParam(String regexParam) {
        try {
            Pattern.compile(regexParam);
            if (Pattern.compile("(\n)|(\t)").matcher(regexParam).find()) {
                throw new NamingConventionRulesException(
                    "Found mismatches in csv structure regex param contains tab or line, group :" + regexParam
                );
            }
        } catch (PatternSyntaxException exception) {
            log.error(exception.getMessage() + " recordCsv {} ", regexParam);
            throw new NamingConventionRulesException(exception.getMessage() + " recordCsv : " + regexParam);
        }
    }

    /**
     * Reads exactly one row and treats it as a header when its type column matches no supported
     * type name, as with a first row tag,type,regex. checkMandatoryCsvColumns runs first, so a
     * first row with an empty first or second column, or an unexpected column count, rejects the
     * file whether it is a header or data.
     */
    private boolean checkExistenceOfHeader(CSVReader csvReader) throws CsvValidationException, IOException, NamingConventionRulesException {
        boolean containsHeader = false;
        String[] nextLine;
        if ((nextLine = csvReader.readNext()) != null) {
            checkMandatoryCsvColumns(nextLine);
            boolean typeExists = Optional.ofNullable(nextLine[1]).isPresent();
            if (typeExists && SUPPORTED_OBJECT_TYPES.stream()
                .noneMatch(trackedObjectType -> nextLine[1].equals(trackedObjectType.name()))) {
                containsHeader = true;
                String header = String.join(",", nextLine);
                log.debug("csv contains header -- names : {} ", header);
            }
        }
        return containsHeader;
    }

    /**
     * Used only on the first row: columns 0 and 1 must exist and be non-empty, and the column
     * count must be in POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV. Later rows are checked only for
     * tag and type, in the main loop.
     */
    private void checkMandatoryCsvColumns(String[] csvRecord) {
        IntStream.range(0, 2).forEach(column -> {
            if (column >= csvRecord.length || StringUtils.isEmpty(csvRecord[column])) {
                log.error("Csv mandatory columns are empty, csvRecord : {} ", Arrays.toString(csvRecord));
                throw new NamingConventionRulesException("Csv mandatory columns are empty, csvRecord :" + Arrays.toString(csvRecord));
            }
        });
        if (!POSSIBLE_EXPECTED_COUNT_OF_COLUMNS_IN_CSV.contains(csvRecord.length)) {
            log.error("Csv structure is different than expected, csvRecord : {} ", Arrays.toString(csvRecord));
            throw new NamingConventionRulesException("Csv structure is different than expected, csvRecord :" + Arrays.toString(csvRecord));
        }
    }
}
