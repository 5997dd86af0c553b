package com.garravan.irt.rest.dto;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

/**
 * The body of the REST answers: the data, a message for the user, the user's permissions and further named values.
 */
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseDto {

    private Object data;
    private String message;
    private UserPermissions userPermissions;
    private final Map<String, Object> customProperties = new LinkedHashMap<>();

    public static ResponseDto create() {
        return new ResponseDto();
    }

    public ResponseDto data(Object data) {
        this.data = data;
        return this;
    }

    public ResponseDto message(String message) {
        this.message = message;
        return this;
    }

    public ResponseDto userPermissions(UserPermissions userPermissions) {
        this.userPermissions = userPermissions;
        return this;
    }

    /**
     * Tells the client whether the user may change the data.
     */
    public ResponseDto editable(boolean editable) {
        return customProperty("editable", editable);
    }

    public ResponseDto customProperty(String name, Object value) {
        customProperties.put(name, value);
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getCustomProperties() {
        return customProperties;
    }
}
