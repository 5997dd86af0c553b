/*
 * Mutable request body holding a model name, a temperature and a list of messages.
 */
package com.garravan.irt.common.dto.figafbot;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Setter
@Getter
@ToString
public class OpenAiRequest {

    private String model;

    /**
     * As a primitive, the temperature reads 0.0 unless it is set.
     */
    private double temperature;

    private List<OpenAiMessage> messages;
}
