package com.garravan.integration.cpi.entity.partner_directory;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class StringParameterUpdateRequest {

    @JsonProperty("Value")
    private final String value;
}
