/*
 * Defines the bot and OpenAI property key names and fills in their defaults.
 */
package com.garravan.irt.common.util;

import java.util.Map;

public class GarravanBotUtils {

    public static final String ENABLE_GARRAVAN_BOT = "enableGarravanBot";

    public static final String PWD_OPEN_AI_API_KEY = "pwdOpenAiApiKey";

    public static final String OPEN_AI_DEFAULT_MODEL = "openAiDefaultModel";

    public static final String OPEN_AI_DEFAULT_TEMPERATURE = "openAiDefaultTemperature";

    /**
     * Existing entries win, so only missing keys get the defaults; the API key gets no default.
     */
    public static void enrichPropertiesWithDefaultValues(Map<String, Object> propertyMap) {
        propertyMap.putIfAbsent(ENABLE_GARRAVAN_BOT, false);
        propertyMap.putIfAbsent(OPEN_AI_DEFAULT_MODEL, "gpt-4o");
        propertyMap.putIfAbsent(OPEN_AI_DEFAULT_TEMPERATURE, 0.2D);
    }
}
