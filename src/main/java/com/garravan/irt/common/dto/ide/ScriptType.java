package com.garravan.irt.common.dto.ide;

public enum ScriptType {
    GROOVY,
    XSLT
}
