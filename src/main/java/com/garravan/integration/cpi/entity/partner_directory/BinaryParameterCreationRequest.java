package com.garravan.integration.cpi.entity.partner_directory;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Base64;

import lombok.Getter;

/**
 * A new binary parameter: its value as raw bytes (encoded here) or as Base64 text
 */
@Getter
public class BinaryParameterCreationRequest {

    @JsonProperty("Id")
    private final String id;
    @JsonProperty("Pid")
    private final String pid;
    @JsonProperty("Value")
    private final String value;
    @JsonProperty("ContentType")
    private final String contentType;

    public BinaryParameterCreationRequest(String id, String pid, String base64Value, String contentType) {
        this.id = id;
        this.pid = pid;
        this.value = base64Value;
        this.contentType = contentType;
    }

    public BinaryParameterCreationRequest(String id, String pid, byte[] value, String contentType) {
        this(id, pid, Base64.getEncoder().encodeToString(value), contentType);
    }
}
