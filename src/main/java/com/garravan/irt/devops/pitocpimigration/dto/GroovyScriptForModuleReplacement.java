package com.garravan.irt.devops.pitocpimigration.dto;

/**
 * Where the Groovy scripts that replace custom PI adapter modules go: the modules before the adapter's standard
 * modules, or after them.
 */
public final class GroovyScriptForModuleReplacement {

    private GroovyScriptForModuleReplacement() {
    }

    public enum Position {
        BEFORE_DEFAULT_MODULES, AFTER_DEFAULT_MODULES
    }
}
