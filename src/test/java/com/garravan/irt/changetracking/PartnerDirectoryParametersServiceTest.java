package com.garravan.irt.changetracking;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garravan.commons.fileevaluator.XpathEvaluator;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.RuleType;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A transport takes an interfaceDetermination parameter to another stage with the sender URL its Interface/Service
 * names mapped by the landscape's URL path rule (xsl-scripts/update_value.xsl does the rewrite).
 */
@IrtTestContext
class PartnerDirectoryParametersServiceTest {

    @Autowired
    private PartnerDirectoryParametersService partnerDirectoryParametersService;

    @Test
    void theSenderUrlOfAnInterfaceDeterminationIsMappedToTheTargetStage() {
        Landscape landscape = new Landscape();
        ParameterMappingRules rules = new ParameterMappingRules();
        rules.setUrlPathMappingRule(ParameterMappingRule.builder().ruleType(RuleType.REPLACE_BY_REGEX)
            .sourceValueRegex("^/shop/(.*)$").targetValueTemplate("/qa/shop/$1").build());
        landscape.getDeserializedAdditionalData().setCommonObjectNameMappingRules(rules);
        byte[] model = ("<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">"
            + "<Interfaces><Interface index=\"1\"><Service>/shop/orders</Service><Name>Orders</Name></Interface></Interfaces>"
            + "</xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8);

        byte[] mapped = partnerDirectoryParametersService.updateInterfaceDeterminationParamPayloadByLandscapeRule(landscape, model);

        XpathEvaluator xpath = new XpathEvaluator();
        assertEquals("/qa/shop/orders", xpath.getValueUsingExpressionFromPayload("//Interface/Service", mapped));
        assertEquals("Orders", xpath.getValueUsingExpressionFromPayload("//Interface/Name", mapped));

        // without a sender URL the parameter stays as it is
        byte[] withoutService = "<Interfaces><Interface><Name>Orders</Name></Interface></Interfaces>".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(withoutService, partnerDirectoryParametersService.updateInterfaceDeterminationParamPayloadByLandscapeRule(landscape, withoutService));
    }
}
