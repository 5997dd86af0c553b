package com.garravan.irt.devops.namingvalidation.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.devops.DevOpsTestData;
import com.garravan.irt.devops.namingvalidation.dto.NamingConventionRulesResponse;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Naming convention rules uploaded as CSV tag the agent's objects whose name parts match; they can be downloaded again,
 * replaced, and a sample is offered per platform. Malformed CSVs are refused with the rules' own exception.
 */
@IrtTestContext
class NamingConventionRulesServiceTest {

    @Autowired
    private NamingConventionRulesService namingConventionRulesService;
    @Autowired
    private NamingConventionRulesCleanupService namingConventionRulesCleanupService;
    @Autowired
    private TagDao tagDao;
    @Autowired
    private ApplicationContext applicationContext;

    private DevOpsTestData data;
    private Agent cpiAgent;

    @BeforeEach
    void createAgent() {
        data = new DevOpsTestData(applicationContext);
        cpiAgent = data.agent(Platform.CPI);
    }

    @AfterEach
    void removeRulesAndAgent() {
        namingConventionRulesCleanupService.cleanupNamingConventionRules(cpiAgent.getId(), data.getOrganizationId(), false);
        data.removeAll();
    }

    @Test
    void uploadTagsMatchingObjectsAndTheRulesCanBeExportedAndReplaced() throws Exception {
        TrackedObject finOrders = data.trackedObject(cpiAgent, TrackedObjectType.CPI_IFLOW, "FIN_Orders", null, t -> { });
        TrackedObject finPackage = data.trackedObject(cpiAgent, TrackedObjectType.PACKAGE, "FIN_Package", null, t -> { });
        TrackedObject hrPayroll = data.trackedObject(cpiAgent, TrackedObjectType.CPI_IFLOW, "HR_Payroll", null, t -> { });
        TrackedObject other = data.trackedObject(cpiAgent, TrackedObjectType.CPI_IFLOW, "Other_FIN_Orders", null, t -> { });
        TrackedObject oldVersion = data.trackedObject(cpiAgent, TrackedObjectType.CPI_IFLOW, "FIN_Old", null, t -> t.setNextVersionId("newer"));
        List<String> groupIds = List.of(finOrders.getGroupId(), finPackage.getGroupId(), hrPayroll.getGroupId(), other.getGroupId(), oldVersion.getGroupId());

        NamingConventionRulesResponse response = namingConventionRulesService.upload(csv(
            "Tag;Object type;Name key 1;Name key 2;Name key 3;Name key 4;Name key 5;Name key 6\n"
                + "Finance;CPI_IFLOW;FIN_.*;;;;;\n"
                + "Finance;PACKAGE;FIN_.*;;;;;\n"
                + "HR;CPI_IFLOW;HR_.*;;;;;\n"), data.getOrganizationId(), cpiAgent.getId());

        assertEquals(3, response.getCountOfTaggedObjects());
        String finance = cpiAgent.getSystemId() + ":Finance";
        String hr = cpiAgent.getSystemId() + ":HR";
        assertEquals(Map.of(finOrders.getGroupId(), Set.of(finance), finPackage.getGroupId(), Set.of(finance), hrPayroll.getGroupId(), Set.of(hr)),
            tagNamesByGroup(groupIds));
        // an iFlow name has one key: the other columns are dropped
        assertEquals(List.of("FIN_.*"), response.getNamingConventionRules().get(0).getParams());

        assertEquals("Tag;Object type;Name key 1;Name key 2;Name key 3;Name key 4;Name key 5;Name key 6" + System.lineSeparator()
                + "Finance;CPI_IFLOW;FIN_.*" + System.lineSeparator()
                + "Finance;PACKAGE;FIN_.*" + System.lineSeparator()
                + "HR;CPI_IFLOW;HR_.*" + System.lineSeparator(),
            new String(namingConventionRulesService.createExistingRulesFile(cpiAgent, false), StandardCharsets.UTF_8));

        // new rules replace the old ones and their tags; a comma-separated file without header is taken as well
        response = namingConventionRulesService.upload(csv("Orders,CPI_IFLOW,.*_Orders\n"), data.getOrganizationId(), cpiAgent.getId());
        assertEquals(2, response.getCountOfTaggedObjects());
        String orders = cpiAgent.getSystemId() + ":Orders";
        assertEquals(Map.of(finOrders.getGroupId(), Set.of(orders), other.getGroupId(), Set.of(orders)), tagNamesByGroup(groupIds));
        assertTrue(tagDao.selectByNamesAndOrganizationId(List.of(finance, hr), data.getOrganizationId(), false).isEmpty());

        // a key holding the stored file's separator is kept whole
        namingConventionRulesService.upload(csv("Orders,CPI_IFLOW,.*_Orders(;v2)?\n"), data.getOrganizationId(), cpiAgent.getId());
        assertTrue(new String(namingConventionRulesService.createExistingRulesFile(cpiAgent, false), StandardCharsets.UTF_8)
            .endsWith("Orders;CPI_IFLOW;\".*_Orders(;v2)?\"" + System.lineSeparator()));
    }

    @Test
    void samplesPerPlatformAndRefusals() throws Exception {
        assertArrayEquals(new ClassPathResource("namingconventionrulesdata/cpi/cpinamingconventionrulessample.csv").getInputStream().readAllBytes(),
            namingConventionRulesService.createNamingConventionRulesSample(cpiAgent));
        Agent piAgent = data.agent(Platform.PRO);
        byte[] piSample = namingConventionRulesService.createNamingConventionRulesSample(piAgent);
        assertTrue(new String(piSample, StandardCharsets.UTF_8).contains("Finance;ICO;"));

        // the PI sample's rules are taken for a PI agent, not for a CPI one
        assertEquals(4, namingConventionRulesService.upload(csv(new String(piSample, StandardCharsets.UTF_8)), data.getOrganizationId(), piAgent.getId())
            .getNamingConventionRules().size());
        namingConventionRulesCleanupService.cleanupNamingConventionRules(piAgent.getId(), data.getOrganizationId(), false);
        assertRefused("Object type is not supported for selected platform, type :ICO", new String(piSample, StandardCharsets.UTF_8));

        assertRefused("AgentId is missing.", null);
        assertRefused("Empty csv submitted.", "Tag;Object type;Name key 1\n");
        assertRefused("Tag type doesn't exist in the csv, record :[Finance, , FIN_.*]", "Finance;CPI_IFLOW;FIN_.*\nFinance;;FIN_.*\n");
        assertTrue(assertThrows(NamingConventionRulesException.class, () -> namingConventionRulesService.upload(
            csv("Finance;CPI_IFLOW;FIN_(\n"), data.getOrganizationId(), cpiAgent.getId())).getMessage().startsWith("Unclosed group"));

        Tag userTag = new Tag();
        userTag.setOrganizationId(data.getOrganizationId());
        userTag.setName(cpiAgent.getSystemId() + ":Finance");
        tagDao.insert(userTag, false);
        try {
            assertThrows(NamingConventionRulesException.class,
                () -> namingConventionRulesService.upload(csv("Finance;CPI_IFLOW;FIN_.*\n"), data.getOrganizationId(), cpiAgent.getId()));
        } finally {
            tagDao.deleteByIds(List.of(userTag.getId()), false);
        }
    }

    @Test
    void aLineWithOneColumnOrAnUnknownObjectTypeIsRefusedByTheRules() {
        assertRefused("Tag type doesn't exist in the csv, record :[Finance]", "Finance;CPI_IFLOW;FIN_.*\nHR;CPI_IFLOW;HR_.*\nFinance\n");
        assertRefused("Csv mandatory columns are empty, csvRecord :[Finance]", "Finance\nFinance;CPI_IFLOW;FIN_.*\nHR;CPI_IFLOW;HR_.*\n");
        assertRefused("Object type is not supported for selected platform, type :IFLOW", "Finance;CPI_IFLOW;FIN_.*\nHR;IFLOW;HR_.*\n");
    }

    private void assertRefused(String message, String csv) {
        String agentId = csv != null ? cpiAgent.getId() : "unknown-agent";
        NamingConventionRulesException ex = assertThrows(NamingConventionRulesException.class,
            () -> namingConventionRulesService.upload(csv(csv != null ? csv : "Finance;CPI_IFLOW;FIN_.*\n"), data.getOrganizationId(), agentId));
        assertEquals(message, ex.getMessage());
    }

    private Map<String, Set<String>> tagNamesByGroup(List<String> groupIds) {
        Map<String, String> tagIdToName = tagDao.selectByNamesAndOrganizationId(
                List.of(cpiAgent.getSystemId() + ":Finance", cpiAgent.getSystemId() + ":HR", cpiAgent.getSystemId() + ":Orders"), data.getOrganizationId(), false)
            .stream().collect(Collectors.toMap(Tag::getId, Tag::getName));
        Map<String, Set<String>> tagNamesByGroup = new TreeMap<>();
        for (TagToTrackedObjectGroupLink link : tagDao.selectTagToTrackedObjectGroupLinksByGroupIds(groupIds)) {
            tagNamesByGroup.computeIfAbsent(link.getTrackedObjectGroupId(), k -> new TreeSet<>()).add(tagIdToName.get(link.getTagId()));
        }
        return tagNamesByGroup;
    }

    private static MockMultipartFile csv(String content) {
        return new MockMultipartFile("file", "rules.csv", "text/csv", content.getBytes(StandardCharsets.UTF_8));
    }
}
