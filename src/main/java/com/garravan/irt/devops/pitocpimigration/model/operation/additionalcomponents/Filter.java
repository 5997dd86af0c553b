package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * A filter: keeps what the XPath (wrapContent) selects, as a value of the XPath type.
 */
@Getter
@ToString
@AllArgsConstructor
public class Filter {

    private XpathType xpathType;
    private String wrapContent;

    @Getter
    @AllArgsConstructor
    public enum XpathType {
        NODELIST("Nodelist"),
        NODE("Node"),
        STRING("String");

        private final String stringValue;
    }
}
