package com.garravan.irt.changetracking.taggingrule.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Whether a condition matched the test payload and how long the evaluation took (milliseconds), or why it failed.
 */
@Getter
@Setter
@ToString
public class ConditionTestResponse {

    private boolean matchFound;
    private long duration;
    private String errorMessage;
}
