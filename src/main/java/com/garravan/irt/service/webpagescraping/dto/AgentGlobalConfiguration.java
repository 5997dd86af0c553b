package com.garravan.irt.service.webpagescraping.dto;

import lombok.Data;

/**
 * The adapter engine's global ICO settings (properties xiadapter.logger.conf and xiadapter.stage.conf of the
 * service "XPI Adapter: XI"), e.g. "BI=1,AM=1"
 */
@Data
public class AgentGlobalConfiguration {

    private String globalIcoLoggingConfiguration;
    private String globalIcoStagingConfiguration;

    /**
     * Drops the quotes and blanks the system shows around values; an empty value becomes null
     */
    public void normalize() {
        globalIcoLoggingConfiguration = normalize(globalIcoLoggingConfiguration);
        globalIcoStagingConfiguration = normalize(globalIcoStagingConfiguration);
    }

    private static String normalize(String configuration) {
        String value = configuration == null ? "" : configuration.replace("\"", "").trim();
        return value.isEmpty() ? null : value;
    }
}
