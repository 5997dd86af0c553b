package com.garravan.commons.fileevaluator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EvaluatorTest {

    private static final byte[] ORDER = ("<ns0:Order xmlns:ns0=\"urn:shop\">"
            + "<ns0:Header><ns0:Id>4711</ns0:Id><ns0:Type code=\"EXP\">express</ns0:Type></ns0:Header>"
            + "</ns0:Order>").getBytes(StandardCharsets.UTF_8);

    @Test
    void regexConditionMatchesPayloadText() {
        Evaluator evaluator = EvaluatorFactory.createEvaluatorFactoryAccordingToConditionType(EvaluatorType.REGEX);

        assertTrue(evaluator.eval(" <ns0:Id>47\\d+</ns0:Id> ", ORDER));
        assertFalse(evaluator.eval("<ns0:Id>99", ORDER));
    }

    @Test
    void xpathWithoutPrefixesMatchesNamespacedPayload() {
        Evaluator evaluator = EvaluatorFactory.createEvaluatorFactoryAccordingToConditionType(EvaluatorType.XPATH);

        assertTrue(evaluator.eval("/Order/Header/Id = '4711'", ORDER));
        assertTrue(evaluator.eval("//Type[@code='EXP']", ORDER));
        assertTrue(evaluator.eval("/ns0:Order/ns0:Header/ns0:Id/text()", ORDER));
        assertFalse(evaluator.eval("/Order/Header/Id = '4712'", ORDER));
        assertFalse(evaluator.eval("/Order/Missing", ORDER));
    }

    @Test
    void xpathErrorsEvaluateToFalse() {
        Evaluator evaluator = EvaluatorFactory.createEvaluatorFactoryAccordingToConditionType(EvaluatorType.XPATH);

        assertFalse(evaluator.eval("/Order[", ORDER));
        assertFalse(evaluator.eval("/Order", "not xml".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void unsupportedConditionTypeIsRefused() {
        assertThrows(RuntimeException.class, () -> EvaluatorFactory.createEvaluatorFactoryAccordingToConditionType(null));
    }

    @Test
    void normalizeXPathMakesElementsPrefixAgnosticAndKeepsFunctions() {
        XpathEvaluator evaluator = new XpathEvaluator();

        assertEquals("/*[local-name()='Order']//*[local-name()='Id']/text()", evaluator.normalizeXPath("/Order//Id/text()"));
        assertEquals("/*[name()='ns0:Order']/*[local-name()='Type'][@code='EXP']",
                evaluator.normalizeXPath("/ns0:Order/Type[@code='EXP']"));
        assertEquals("//*[local-name()='Id'][contains(., \"47\")]", evaluator.normalizeXPath("//Id[contains(., \"47\")]"));
    }

    @Test
    void readsOneValueFromXml() {
        XpathEvaluator evaluator = new XpathEvaluator();

        assertEquals("4711", evaluator.getValueUsingExpressionFromPayload("/ns0:Order/ns0:Header/ns0:Id", ORDER));
        assertEquals("EXP", evaluator.getValueUsingExpressionFromPayload("//ns0:Type/@code", ORDER));
        assertNull(evaluator.getValueUsingExpressionFromPayload("/ns0:Order/ns0:Missing", ORDER));
        assertNull(evaluator.getValueUsingExpressionFromPayload("/ns0:Order[", ORDER));
    }
}
