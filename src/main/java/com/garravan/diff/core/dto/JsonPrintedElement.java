package com.garravan.diff.core.dto;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.diff.core.enumeration.DiffType;

import lombok.Getter;
import lombok.Setter;

/**
 * A JSON node to print: the field it stands under (none for the root and array items), its diff type and
 * the separator printed after it.
 */
@Getter
public class JsonPrintedElement {

    private final String fieldName;
    private final JsonNode value;
    @Setter
    private DiffType diffType;
    private final String parentPath;
    private final String separator;

    public JsonPrintedElement(JsonNode value) {
        this(null, value, DiffType.NONE, null, null);
    }

    public JsonPrintedElement(String fieldName, JsonNode value, DiffType diffType, String parentPath, String separator) {
        this.fieldName = fieldName;
        this.value = value;
        this.diffType = diffType != null ? diffType : DiffType.NONE;
        this.parentPath = parentPath;
        this.separator = separator;
    }

    public String getPath() {
        return (parentPath != null ? parentPath : "") + (fieldName != null ? "/" + fieldName : "");
    }
}
