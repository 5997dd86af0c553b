package com.garravan.diff.core.dto;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A JSON array item and how often it occurs in the array.
 */
@Getter
@AllArgsConstructor
public class JsonElementInfo {

    private final JsonNode value;
    private int count;

    public void incCount() {
        count++;
    }
}
