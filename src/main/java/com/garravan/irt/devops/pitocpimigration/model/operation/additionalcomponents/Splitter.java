package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * A general splitter: one message per node the expression selects.
 */
@Getter
@ToString
@AllArgsConstructor
public class Splitter {

    private ExpressionType expressionType;
    private String splitExprValue;

    @Getter
    @AllArgsConstructor
    public enum ExpressionType {
        XPATH("XPath"),
        LINE_BREAK("LineBreak");

        private final String stringValue;
    }
}
