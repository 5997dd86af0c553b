package com.garravan.irt.devops.pitocpimigration.model.operation;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A step of an operation mapping (message mapping or archive program) for the request or the response.
 */
@Getter
@Setter
@ToString
public abstract class MappingProgram {

    private String name;
    private Type type = Type.REQUEST;

    public enum Type {
        REQUEST, RESPONSE
    }
}
