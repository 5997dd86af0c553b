package com.garravan.irt.devops.pitocpimigration.model.component;

import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;

import java.util.Arrays;

/**
 * The operators of PI routing conditions and the XPath test each becomes in CPI: the left extractor is the XPath, the
 * right one a constant (an XPath when it is one); "contains pattern" takes * for any text and + for one character.
 */
public enum PiConditionalOperators {

    EQUALS("EQ") {
        @Override
        String toXPath(String left, String right) {
            return left + " = " + right;
        }
    },
    NOT_EQUALS("NE") {
        @Override
        String toXPath(String left, String right) {
            return left + " != " + right;
        }
    },
    CONTAINS_PATTERN("CP") {
        @Override
        String toXPath(String left, String right) {
            return "matches(" + left + ", " + right + ")";
        }
    },
    NOT_CONTAINS_PATTERN("NP") {
        @Override
        String toXPath(String left, String right) {
            return "not(matches(" + left + ", " + right + "))";
        }
    },
    EXISTS("EX") {
        @Override
        String toXPath(String left, String right) {
            return "boolean(" + left + ")";
        }
    };

    private final String piForm;

    PiConditionalOperators(String piForm) {
        this.piForm = piForm;
    }

    abstract String toXPath(String left, String right);

    public static PiConditionalOperators fromPiForm(String piForm) {
        return Arrays.stream(values())
            .filter(operator -> operator.piForm.equals(piForm))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unsupported operator of a PI condition: " + piForm));
    }

    public String fromPiToCpiForm(Extractor leftExtractor, Extractor rightExtractor) {
        String right = null;
        if (rightExtractor != null && rightExtractor.getTypeID() == ExtractorTypeCode.X_PATH) {
            right = rightExtractor.getValue();
        } else if (rightExtractor != null) {
            String value = rightExtractor.getValue() == null ? "" : rightExtractor.getValue();
            right = toStringLiteral(this == CONTAINS_PATTERN || this == NOT_CONTAINS_PATTERN ? patternToRegex(value) : value);
        }
        return toXPath(leftExtractor.getValue(), right);
    }

    private static String toStringLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private static String patternToRegex(String pattern) {
        StringBuilder regex = new StringBuilder("^");
        for (char c : pattern.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '+') {
                regex.append('.');
            } else if ("\\^$.|?()[]{}-".indexOf(c) >= 0) {
                regex.append('\\').append(c);
            } else {
                regex.append(c);
            }
        }
        return regex.append('$').toString();
    }
}
