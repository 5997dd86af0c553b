package com.garravan.irt.common.model.enumeration;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum IntegrationObjectType {
    ICO("ICO"),
    RECEIVER_DETERMINATION("RD"),
    IFLOW("IFlow"),
    CHAIN("Chain");

    private final String shortTitle;
}
