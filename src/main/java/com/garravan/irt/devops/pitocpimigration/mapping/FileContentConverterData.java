package com.garravan.irt.devops.pitocpimigration.mapping;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Groovy content converter scripts an iFlow needs for its FileCSV channels.
 */
@Getter
public class FileContentConverterData {

    private final List<GroovyScriptData> groovyScriptDataList = new ArrayList<>();

    @Getter
    @AllArgsConstructor
    public static class GroovyScriptData {
        private final String name;
        private final byte[] payload;
    }
}
