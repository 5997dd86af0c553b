package com.garravan.diff.core.ignore.option;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ElementRuleOptionTest {

    @Test
    void optionsAreReadFromTheirStringForm() {
        ElementRuleOption emptyMissing = ElementRuleOption.createFromString("empty-missing");
        assertEquals(ElementRuleOption.Type.EMPTY_ELEMENT_RULE_OPTION, emptyMissing.getType());
        assertTrue(emptyMissing.matches("", null));
        assertFalse(emptyMissing.matches("x", null));

        ElementRuleOption caseInsensitive = ElementRuleOption.createFromString("case-insensitive");
        assertTrue(caseInsensitive.matches("Shop", "sHOP"));
        assertFalse(caseInsensitive.matches("Shop", "Shops"));
        assertFalse(caseInsensitive.matches("", ""));

        assertTrue(ElementRuleOption.createFromString("%.2f").matches("12.5 EUR", "12.50 EUR"));
        assertFalse(ElementRuleOption.createFromString("%.2f").matches("12.5", "12.51"));
        assertTrue(ElementRuleOption.createFromString("%03d").matches("7", "007"));
        assertTrue(ElementRuleOption.createFromString("replace(\"\\d\"|\"#\")").matches("PO1", "PO2"));
        assertTrue(ElementRuleOption.createFromString("substring(0|3)").matches("ABC123", "ABC999"));
        assertTrue(ElementRuleOption.createFromString("substring(-3)").matches("X-999", "Y-999"));
        assertFalse(ElementRuleOption.createFromString("substring(0|3)").matches("AB", "AB"));
    }

    @Test
    void unreadableOptionsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> ElementRuleOption.createFromString("no-such-option"));
        assertThrows(IllegalArgumentException.class, () -> ElementRuleOption.createFromString("substring(3|1)"));
        assertThrows(IllegalArgumentException.class, () -> ElementRuleOption.createFromString("%.2x"));
    }
}
