package com.garravan.integration.cpi.entity.partner_directory;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class StringParameterCreationRequest {

    @JsonProperty("Id")
    private final String id;
    @JsonProperty("Pid")
    private final String pid;
    @JsonProperty("Value")
    private final String value;
}
