package com.garravan.irt.devops.landscape.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garravan.irt.common.model.devops.Environment;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.RuleType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.landscape.dto.response.DefaultParameterMappingRules;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The default rules of each landscape of a composite landscape: stages on one tenant get prefixes (added by the first,
 * replaced by the next), the move to another tenant removes the last prefix, a move between tenants keeps the names.
 */
class CompositeLandscapeDefaultParameterMappingRulesGeneratorTest {

    private final CompositeLandscapeDefaultParameterMappingRulesGenerator generator = new CompositeLandscapeDefaultParameterMappingRulesGenerator();

    @Test
    void cpiStagesOnOneTenantArePrefixedAndTheMoveToTheNextTenantRemovesThePrefix() {
        List<DefaultParameterMappingRules> rules = generator.generateDefaultParameterMappingRules(List.of(
            new Environment("tenant-a", "DEV"),
            new Environment("tenant-a", "QA"),
            new Environment("tenant-a", "UAT"),
            new Environment("tenant-b", "PROD"),
            new Environment("tenant-c", "DR")
        ), Platform.CPI);

        assertEquals(4, rules.size());
        ParameterMappingRules toQa = rules.get(0).getRules();
        assertRule(toQa.getObjectTypeToTechnicalNameMappingRuleMap().get(TrackedObjectType.CPI_IFLOW), RuleType.ADD_PREFIX, null, "QA_");
        assertRule(toQa.getObjectTypeToTechnicalNameMappingRuleMap().get(TrackedObjectType.PACKAGE), RuleType.ADD_PREFIX, null, "QA");
        assertRule(toQa.getObjectTypeToDisplayedNameMappingRuleMap().get(TrackedObjectType.VALUE_MAPPING), RuleType.ADD_PREFIX, null, "QA - ");
        assertRule(toQa.getObjectTypeToDisplayedNameMappingRuleMap().get(TrackedObjectType.PACKAGE), RuleType.ADD_PREFIX, null, "QA ");
        assertRule(toQa.getUrlPathMappingRule(), RuleType.ADD_PREFIX, null, "/QA");
        assertRule(toQa.getPidNameMappingRule(), RuleType.ADD_PREFIX, null, "QA_");
        assertEquals(RuleType.NO_ACTION, toQa.getQueueNameMappingRule().getRuleType());
        assertEquals("QA_Orders", toQa.getTargetTechnicalName("Orders", TrackedObjectType.CPI_IFLOW));

        ParameterMappingRules toUat = rules.get(1).getRules();
        assertRule(toUat.getObjectTypeToTechnicalNameMappingRuleMap().get(TrackedObjectType.CPI_IFLOW), RuleType.REPLACE_PREFIX, "QA_", "UAT_");
        assertRule(toUat.getObjectTypeToDisplayedNameMappingRuleMap().get(TrackedObjectType.PACKAGE), RuleType.REPLACE_PREFIX, "QA ", "UAT ");
        assertRule(toUat.getUrlPathMappingRule(), RuleType.REPLACE_PREFIX, "/QA", "/UAT");
        assertRule(toUat.getPidNameMappingRule(), RuleType.REPLACE_PREFIX, "QA_", "UAT_");
        assertEquals("UAT_Orders", toUat.getTargetTechnicalName("QA_Orders", TrackedObjectType.CPI_IFLOW));

        ParameterMappingRules toProd = rules.get(2).getRules();
        assertRule(toProd.getObjectTypeToTechnicalNameMappingRuleMap().get(TrackedObjectType.SCRIPT_COLLECTION), RuleType.REMOVE_PREFIX, "UAT_", null);
        assertRule(toProd.getUrlPathMappingRule(), RuleType.REMOVE_PREFIX, "/UAT", null);
        assertRule(toProd.getPidNameMappingRule(), RuleType.REMOVE_PREFIX, "UAT_", null);
        assertEquals("Orders", toProd.getTargetTechnicalName("UAT_Orders", TrackedObjectType.CPI_IFLOW));

        DefaultParameterMappingRules toDr = rules.get(3);
        assertEquals(Platform.CPI, toDr.getPlatform());
        assertEquals(ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, true), toDr.getRules());
    }

    @Test
    void apiManagementStagesGetPrefixedBasePathsAndNoPidRule() {
        List<DefaultParameterMappingRules> rules = generator.generateDefaultParameterMappingRules(List.of(
            new Environment("apim", "DEV"),
            new Environment("apim", "TEST")
        ), Platform.API_MANAGEMENT);

        ParameterMappingRules toTest = rules.get(0).getRules();
        assertRule(toTest.getObjectTypeToTechnicalNameMappingRuleMap().get(TrackedObjectType.API_PROXY), RuleType.ADD_PREFIX, null, "TEST_");
        assertRule(toTest.getUrlPathMappingRule(), RuleType.ADD_PREFIX, null, "/TEST");
        assertNull(toTest.getPidNameMappingRule());
        assertEquals(List.of(), generator.generateDefaultParameterMappingRules(List.of(new Environment("apim", "DEV")), Platform.API_MANAGEMENT));
    }

    private static void assertRule(ParameterMappingRule rule, RuleType ruleType, String oldValue, String newValue) {
        assertEquals(ruleType, rule.getRuleType(), rule.toString());
        assertEquals(oldValue, rule.getOldValue(), rule.toString());
        assertEquals(newValue, rule.getNewValue(), rule.toString());
    }
}
