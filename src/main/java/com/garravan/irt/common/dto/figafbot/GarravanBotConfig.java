/*
 * Immutable settings for the bot: all three values are fixed by the constructor and only read
 * through getters, with no setters. Because they are boxed types, any of them may be null.
 */
package com.garravan.irt.common.dto.figafbot;

import lombok.ToString;

@ToString
public class GarravanBotConfig {

    private final Boolean garravanBotEnabled;

    private final String openAiModel;

    private final Double openAiTemperature;


    /**
     * No argument is checked, so nulls are stored as given.
     */
    public GarravanBotConfig(Boolean garravanBotEnabled, String openAiModel, Double openAiTemperature) {
        this.garravanBotEnabled = garravanBotEnabled;
        this.openAiModel = openAiModel;
        this.openAiTemperature = openAiTemperature;
    }

    public Boolean getGarravanBotEnabled() { return garravanBotEnabled; }

    public String getOpenAiModel() { return openAiModel; }

    public Double getOpenAiTemperature() { return openAiTemperature; }
}
