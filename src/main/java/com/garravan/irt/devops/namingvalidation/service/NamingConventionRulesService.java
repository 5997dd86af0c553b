/*
 * Handles naming convention rules for one agent: it imports them from an uploaded CSV file, serves
 * a blank sample CSV for the agent's platform, and exports the stored rules back as CSV. On
 * upload, the agent is resolved and its platform checked first. The file is then parsed into rows,
 * the agent's previous rules are cleaned up, the rule names are checked against existing tags, and
 * the rows are stored with tags. Finally, the link service tags tracked objects. Export reads the
 * stored rules CSV and rewrites each record without the agent's system-id prefix.
 */
package com.garravan.irt.devops.namingvalidation.service;

import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRules;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.NamingConventionRulesDao;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRowCreator;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRulesCsvRowsWithCsvFile;
import com.garravan.irt.devops.namingvalidation.dto.NamingConventionRulesResponse;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvException;
import com.opencsv.exceptions.CsvValidationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@RequiredArgsConstructor
public class NamingConventionRulesService {

    private static final Logger log = LoggerFactory.getLogger(NamingConventionRulesService.class);

    /**
     * Removes the agent's previously stored rules during upload, before the new rows are saved.
     */
    private final NamingConventionRulesCleanupService namingConventionRulesCleanUpService;
    private final NamingConventionRulesLinkService namingConventionRulesLinkService;
    private final AgentServiceFacade agentServiceFacade;
    private final TagDao tagDao;
    private final NamingConventionRulesDao namingConventionRulesDao;

    /**
     * Runs the whole import in one transaction. `NamingConventionRulesException` is thrown from a
     * method that declares no checked exceptions, so it is unchecked. Under Spring's default rules
     * it therefore rolls back the cleanup and inserts that were already done.
     */
    @Transactional
    public NamingConventionRulesResponse upload(
            MultipartFile file,
            String organizationId,
            String agentId
    ) throws IOException, CsvException, NamingConventionRulesException, ExecutionException, InterruptedException {
        log.debug("start upload of namingConventionRules --");
        // This flag is fixed to false here and passed unchanged to every facade, DAO, cleanup and
        // link call in the upload path.
        boolean batchMode = false;
        // A null agent from the facade is turned into an exception, so everything below can rely
        // on a non-null agent.
        Agent agent = Optional.ofNullable(agentServiceFacade.getById(agentId, organizationId, batchMode))
                .orElseThrow(() -> new NamingConventionRulesException("AgentId is missing."));

        // The platform decides which tracked object types may carry rules. An empty set means the
        // platform cannot take rules, so the upload stops before the file is even read.
        Set<TrackedObjectType> supportedObjectTypesByAgent =
                TrackedObjectType.getObjectTypesSupportedForNamingConventionRules(agent.getPlatform());
        if (supportedObjectTypesByAgent.isEmpty()) {
            throw new NamingConventionRulesException("Naming convention rules are not supported for this platform :");
        }

        // The creator keeps the supported types. It uses them to parse rows, and the same set is
        // read back from it for the tagging step.
        NamingConventionRuleCsvRowCreator namingConventionRuleCsvRowCreator =
                new NamingConventionRuleCsvRowCreator(supportedObjectTypesByAgent);
        List<NamingConventionRuleCsvRow> namingConventionRulesCsvRowsLinkedWithTags = createNamingConventionRulesLinkedWithTags(
                file,
                organizationId,
                agent,
                namingConventionRuleCsvRowCreator,
                batchMode
        );
        NamingConventionRulesResponse tagTrackedObjects = namingConventionRulesLinkService.tagTrackedObjects(
                namingConventionRulesCsvRowsLinkedWithTags,
                namingConventionRuleCsvRowCreator.getSupportedObjectTypesByPlatform(),
                organizationId,
                agent,
                batchMode
        );
        log.debug("finish upload of namingConventionRules --");
        return tagTrackedObjects;
    }

    private List<NamingConventionRuleCsvRow> createNamingConventionRulesLinkedWithTags(
            MultipartFile file,
            String organizationId,
            Agent agent,
            NamingConventionRuleCsvRowCreator namingConventionRuleCsvRowCreator,
            boolean batchMode
    ) throws CsvValidationException, IOException {
        // The file is parsed before cleanup, so a CSV that fails validation throws while the
        // agent's old rules are still in place.
        NamingConventionRulesCsvRowsWithCsvFile namingConventionRulesCsvRowsWithCsvFile =
                namingConventionRuleCsvRowCreator.createNamingConventionRulesCsvRowsWithCsv(file, agent);
        namingConventionRulesCleanUpService.cleanupNamingConventionRules(agent.getId(), organizationId, batchMode);

        // Rule names become tag names. Collecting them into a set means a name repeated across
        // rows is looked up only once.
        Set<String> tagNames =
                namingConventionRulesCsvRowsWithCsvFile.getNamingConventionRulesCsvRows().stream()
                                                       .map(NamingConventionRuleCsvRow::getName)
                                                       .collect(Collectors.toSet());

        // If any tag with one of these names already exists in the organization, the import is
        // refused. Because this happens inside the transaction, the cleanup above is undone.
        List<Tag> tags = tagDao.selectByNamesAndOrganizationId(tagNames, organizationId, batchMode);
        if (!tags.isEmpty()) {
            log.error("There are already tag names defined with such names :{}", tags);
            throw new NamingConventionRulesException("There are already tag names defined with such names :" + tags);
        }

        return namingConventionRulesLinkService.createNamingConventionRulesWithTags(
                organizationId,
                agent.getId(),
                namingConventionRulesCsvRowsWithCsvFile,
                batchMode
        );
    }

    /**
     * Copies the platform's sample CSV from the classpath. If the resource cannot be found, the
     * stream is null and an empty byte array is returned.
     */
    public byte[] createNamingConventionRulesSample(Agent agent) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (InputStream inputStream = this.getClass()
                .getClassLoader()
                .getResourceAsStream(retrieveSamplePathPerAgent(agent))) {
            if (inputStream != null) {
                int nRead;
                // Reads and writes a single byte per loop pass until the stream returns -1.
                while ((nRead = inputStream.read()) != -1) {
                    byteArrayOutputStream.write(nRead);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Maps the platform to its bundled sample CSV path. Only CPI, PRO and API_MANAGEMENT have
     * samples.
     */
    private String retrieveSamplePathPerAgent(Agent agent) {
        String pathOfSample;
        switch (agent.getPlatform()) {
            case CPI:
                pathOfSample = "namingconventionrulesdata/cpi/cpinamingconventionrulessample.csv";
                break;
            case PRO:
                pathOfSample = "namingconventionrulesdata/pro/pronamingconventionrulessample.csv";
                break;
            case API_MANAGEMENT:
                pathOfSample = "namingconventionrulesdata/apiMgmt/apimgmtnamingconventionrulessample.csv";
                break;
            default:
                pathOfSample = "";
                break;
        }
        // Every other platform leaves the path empty, and that empty path is reported as an
        // exception naming the agent's system id.
        if (StringUtils.isEmpty(pathOfSample)) {
            throw new NamingConventionRulesException("There is no eligible sample for agent " + agent.getSystemId());
        }

        return pathOfSample;
    }

    /**
     * Builds a downloadable CSV from the rules stored for the agent: a fixed header, then one line
     * per stored record, encoded as UTF-8.
     */
    public byte[] createExistingRulesFile(Agent agent, boolean batchMode) throws IOException, CsvValidationException {
        NamingConventionRules namingConventionRules = namingConventionRulesDao.getByAgentId(agent.getId(), batchMode);
        StringBuilder rulesBuilder = new StringBuilder();

        // The stored rules are read with ';' as the separator and '|' as the escape character, and
        // the same parser later re-serializes each record.
        try (CSVReader reader = new CSVReaderBuilder(new StringReader(namingConventionRules.getRulesCsv()))
                .withCSVParser(new CSVParserBuilder().withEscapeChar('|').withSeparator(';').build())
                .build()) {

            // The header declares a tag, an object type and six name keys.
            rulesBuilder.append("Tag;Object type;Name key 1;Name key 2;Name key 3;Name key 4;" +
                                        "Name key 5;Name key 6")
                        .append(System.lineSeparator());

            String[] csvRecord;
            while ((csvRecord = reader.readNext()) != null) {
                // Each parsed record is joined back into a line with the parser's own rules.
                // Passing false means fields are quoted only where the parser needs it, not all of
                // them.
                String csvEntry = reader.getParser().parseToLine(csvRecord, false);
                // Removes every occurrence of the agent's system id followed by a colon anywhere
                // in the line. For example, with system id S1, the line `S1:Tag;...` becomes
                // `Tag;...`.
                csvEntry = csvEntry.replace(agent.getSystemId() + ":", "");
                rulesBuilder.append(csvEntry).append(System.lineSeparator());
            }
        }

        return rulesBuilder.toString().getBytes(StandardCharsets.UTF_8);
    }
}
