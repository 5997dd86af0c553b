package com.garravan.integration.cpi.entity.runtime_artifacts;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An externalized parameter of a CPI iFlow and its configured value, as the tenant's "Configurations" lists them.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CpiExternalConfiguration {

    @JsonProperty("ParameterKey")
    private String parameterKey;
    @JsonProperty("ParameterValue")
    private String parameterValue;
}
