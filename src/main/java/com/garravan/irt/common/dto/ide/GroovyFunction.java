package com.garravan.irt.common.dto.ide;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * A function of a Groovy script as it is declared: name, return type, "Type name" parameters and its line.
 */
@Getter
@ToString
@AllArgsConstructor
public class GroovyFunction {
    private final String name;
    private final String returnType;
    private final List<String> parameters;
    private final int lineNumber;
}
