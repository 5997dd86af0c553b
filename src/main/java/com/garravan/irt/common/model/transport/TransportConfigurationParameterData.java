package com.garravan.irt.common.model.transport;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A transported parameter and its value on each landscape item (by landscape item id).
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class TransportConfigurationParameterData {

    private TransportConfigurationParameterMetadata transportConfigurationParameterMetadata;
    private Map<String, String> landscapeItemIdToValue = new HashMap<>();

    @Getter
    @Setter
    @NoArgsConstructor
    @ToString
    public static class TransportConfigurationParameterMetadata {
        private String parameterName;
    }
}
