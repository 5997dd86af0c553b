/*
 * Pairs a module name with the script resource that replaces it. The nested Key combines a module
 * name with an agent system id and gets value equality, so it can serve as a map or set key.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ModuleReplacement {

    private String moduleName;
    private CpiScriptResource cpiScript;

    @Getter
    @EqualsAndHashCode
    public static class Key {
        private final String moduleName;
        private final String cpiAgentSystemId;

        /**
         * Either part may be null, and the generated equality treats two nulls as equal.
         */
        public Key(String moduleName, String cpiAgentSystemId) {
            this.moduleName = moduleName;
            this.cpiAgentSystemId = cpiAgentSystemId;
        }
    }
}
