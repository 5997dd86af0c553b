package com.garravan.integration.cpi.entity.partner_directory;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Base64;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The new value of a binary parameter as raw bytes (encoded here) or as Base64 text, and its content type
 */
@Getter
@AllArgsConstructor
public class BinaryParameterUpdateRequest {

    @JsonProperty("Value")
    private final String value;
    @JsonProperty("ContentType")
    private final String contentType;

    public BinaryParameterUpdateRequest(byte[] value, String contentType) {
        this(Base64.getEncoder().encodeToString(value), contentType);
    }
}
