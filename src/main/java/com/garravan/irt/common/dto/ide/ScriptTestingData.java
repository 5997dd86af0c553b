package com.garravan.irt.common.dto.ide;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A message as a script sees it: body, headers and exchange properties.
 */
@Getter
@Setter
@ToString
public class ScriptTestingData {
    private String body;
    private Map<String, String> headers = new LinkedHashMap<>();
    private Map<String, String> properties = new LinkedHashMap<>();
}
