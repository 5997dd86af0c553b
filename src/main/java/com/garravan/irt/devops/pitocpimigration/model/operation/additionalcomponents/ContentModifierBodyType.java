package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ContentModifierBodyType {
    EXPRESSION("expression"),
    CONSTANT("constant");

    private final String stringValue;
}
