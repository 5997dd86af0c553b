package com.garravan.integration.cpi.entity.designtime_artifacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An integration package of a CPI tenant's design time, as the tenant's "IntegrationPackages" list them.
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntegrationPackage {

    @JsonProperty("Id")
    private String id;
    @JsonProperty("Name")
    private String name;
    @JsonProperty("ShortText")
    private String shortText;
    @JsonProperty("Version")
    private String version;
}
