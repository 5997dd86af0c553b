package com.garravan.irt.common.model.devops.parametermappingrules;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import org.junit.jupiter.api.Test;

/**
 * DevOps parameter mapping rules: how object names, URL paths, queue names and PIDs change on the way to another stage.
 */
class ParameterMappingRulesTest {

    private static LandscapeItem stage(String systemDescription, boolean virtual) {
        LandscapeItem landscapeItem = new LandscapeItem();
        landscapeItem.setSystemDescription(systemDescription);
        landscapeItem.setVirtual(virtual);
        return landscapeItem;
    }

    @Test
    void defaultCpiRulesRenameObjectsForAVirtualStageAndSurviveTheLandscapeJson() {
        Landscape landscape = new Landscape();
        landscape.getDeserializedAdditionalData().setCommonObjectNameMappingRules(
            ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, false)
        );
        landscape.serializeAdditionalData();
        Landscape stored = new Landscape();
        stored.setAdditionalData(landscape.getAdditionalData());
        ParameterMappingRules rules = stored.getDeserializedAdditionalData().getCommonObjectNameMappingRules();

        assertEquals("", rules.validateMappingRules());
        LandscapeItem qa = stage("QA", true);
        assertEquals("OrderFlow_QA", rules.getTargetTechnicalName("OrderFlow", null, TrackedObjectType.CPI_IFLOW, qa));
        assertEquals("ZQAOrders", rules.getTargetTechnicalName("Orders", null, TrackedObjectType.PACKAGE, qa));
        assertEquals("Order Flow|QA", rules.getTargetDisplayedName("Order Flow", TrackedObjectType.CPI_IFLOW, qa));
        assertEquals("Z_QA|Orders", rules.getTargetDisplayedName("Orders", TrackedObjectType.PACKAGE, qa));
        assertEquals("/QA/orders", rules.getTargetUrlPathUsingLandscapeItem("/orders", qa));
        assertEquals("/{{path}}", rules.getTargetUrlPathUsingLandscapeItem("/{{path}}", qa));
        assertEquals("QA_ORDERS_QUEUE_INBO", rules.getTargetQueueNameUsingLandscapeItem("ORDERS_QUEUE_INBOUND", qa));

        LandscapeItem production = stage("PRD", false);
        assertEquals("OrderFlow", rules.getTargetTechnicalName("OrderFlow", null, TrackedObjectType.CPI_IFLOW, production));
        assertEquals("/orders", rules.getTargetUrlPathUsingLandscapeItem("/orders", production));
    }

    @Test
    void apiManagementRulesKeepTheVersionOfAProxy() {
        ParameterMappingRules rules = ParameterMappingRules.createDefaultParameterMappingRules(Platform.API_MANAGEMENT, "v", false);
        LandscapeItem qa = stage("QA", true);

        assertEquals("vOrdersApi_QA_1.0", rules.getTargetTechnicalName("OrdersApi_1.0", "1.0", TrackedObjectType.API_PROXY, qa));
        assertEquals("vOrders_QA", rules.getTargetTechnicalName("Orders", null, TrackedObjectType.KEY_VALUE_MAP, qa));
        assertEquals("/orders-QA", rules.getTargetUrlPathUsingLandscapeItem("/orders", qa));

        rules.addTechnicalNameMappingRule(TrackedObjectType.API_PROXY, "^(.*)$", "$1_QA");
        TrackedObject proxy = new TrackedObject();
        proxy.setName("OrdersApi_1.0");
        proxy.setVersion("1.0");
        proxy.setObjectType(TrackedObjectType.API_PROXY);
        proxy.setVersioned(true);
        assertEquals("OrdersApi_QA_1.0", rules.getTargetTechnicalName(proxy));
        proxy.setVersioned(false);
        assertEquals("OrdersApi_1.0_QA", rules.getTargetTechnicalName(proxy));

        assertEquals(new ParameterMappingRules(), ParameterMappingRules.createDefaultParameterMappingRules(Platform.PRO, null, true));
    }

    @Test
    void binaryCpiRulesKeepNamesUntilAPrefixRuleIsSet() {
        ParameterMappingRules rules = ParameterMappingRules.createDefaultParameterMappingRules(Platform.CPI, null, true);
        assertEquals("OrderFlow", rules.getTargetTechnicalName("OrderFlow", TrackedObjectType.CPI_IFLOW));
        assertEquals("Sender1|interfaceDetermination",
            rules.getTargetTechnicalName("Sender1|interfaceDetermination", TrackedObjectType.BINARY_PARAMETER));

        rules.setPidNameMappingRule(ParameterMappingRule.createAddPrefixRule(TrackedObjectType.PD_PARTNER, ParameterType.PID, "QA_"));
        assertEquals("QA_Sender1|interfaceDetermination",
            rules.getTargetTechnicalName("Sender1|interfaceDetermination", TrackedObjectType.BINARY_PARAMETER));
        assertEquals("QA_Sender1|endpoint",
            rules.getTargetTechnicalName("Sender1|endpoint", null, TrackedObjectType.STRING_PARAMETER, stage("QA", true)));
        assertEquals("OrderFlow", rules.getTargetTechnicalName("OrderFlow", TrackedObjectType.CPI_IFLOW));

        rules.addSenderUrlMappingRule("^/(.*)$", "/qa/$1");
        assertEquals("/10/qa/orders", rules.getTargetUrlPath("/10/orders", "1.0"));
        assertEquals("/qa/orders", rules.getTargetUrlPath("/orders", null));

        assertEquals("{{queue}}_WITH_A_LONG_NAME", rules.getTargetQueueName("{{queue}}_WITH_A_LONG_NAME"));
        assertEquals("A_VERY_LONG_QUEUE_NA", rules.getTargetQueueName("A_VERY_LONG_QUEUE_NAME"));
    }

    @Test
    void eachRuleTypeChangesANameAndIsValidated() {
        ParameterMappingRule addPrefix = ParameterMappingRule.createAddPrefixRule(TrackedObjectType.CPI_IFLOW, ParameterType.TECHNICAL_NAME, "QA_");
        ParameterMappingRule replacePrefix = rule(RuleType.REPLACE_PREFIX, "QA_", "PRD_");
        ParameterMappingRule removePrefix = rule(RuleType.REMOVE_PREFIX, "QA_", null);
        ParameterMappingRule byRegex = ParameterMappingRule.builder()
            .ruleType(RuleType.REPLACE_BY_REGEX).sourceValueRegex("(.*)_(.*)").targetValueTemplate("$2-$1").build();

        assertEquals("QA_Flow", addPrefix.getTargetName("Flow"));
        assertEquals("PRD_Flow", replacePrefix.getTargetName("QA_Flow"));
        assertEquals("Flow", replacePrefix.getTargetName("Flow"));
        assertEquals("Flow", removePrefix.getTargetName("QA_Flow"));
        assertEquals("XQA_Flow", removePrefix.getTargetName("XQA_Flow"));
        assertEquals("QA-Flow", byRegex.getTargetName("Flow_QA"));
        assertEquals("Flow", rule(RuleType.NO_ACTION, null, null).getTargetName("Flow"));

        for (ParameterMappingRule valid : new ParameterMappingRule[]{addPrefix, replacePrefix, removePrefix, byRegex}) {
            assertEquals("", valid.validate());
        }
        assertThat(ParameterMappingRule.createAddPrefixRule(TrackedObjectType.CPI_IFLOW, ParameterType.TECHNICAL_NAME, "").validate())
            .contains("prefix to add is missing");
        assertThat(rule(RuleType.REPLACE_PREFIX, null, "PRD_").validate()).contains("prefix to replace is missing");
        assertThat(rule(RuleType.REMOVE_PREFIX, "", null).validate()).contains("prefix to remove is missing");
        byRegex.setSourceValueRegex("(.*_(.*)");
        assertThat(byRegex.validate()).contains("source regex '(.*_(.*)' is invalid");
        byRegex.setSourceValueRegex("(.*)_(.*)");
        byRegex.setTargetValueTemplate("$3");
        assertThat(byRegex.validate()).contains("refers to group 3").contains("has 2 group(s)");
        byRegex.setTargetValueTemplate("$2 costs 5$");
        assertThat(byRegex.validate()).contains("'$' at position 10 that is not followed by a group reference");

        ParameterMappingRules rules = new ParameterMappingRules()
            .addTechnicalNameMappingRule(TrackedObjectType.CPI_IFLOW, "(", "$1")
            .addQueueNameMappingRule();
        rules.setPidNameMappingRule(rule(RuleType.ADD_PREFIX, null, null));
        assertThat(rules.validateMappingRules()).contains("is invalid").contains("prefix to add is missing").hasLineCount(2);
    }

    private static ParameterMappingRule rule(RuleType ruleType, String oldValue, String newValue) {
        return ParameterMappingRule.builder().ruleType(ruleType).oldValue(oldValue).newValue(newValue).build();
    }
}
