package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.TrackedObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The last stored version of an object and the version read from its system, with what the synchronization has to
 * do with them; an object found in both and not changed keeps the default type.
 */
@Getter
@Setter
@ToString
public class ObjectVersionsPair {

    private TrackedObject oldVersionObject;
    private TrackedObject newVersionObject;
    private Type type = Type.OBJECT_IS_NOT_UPDATED;

    public enum Type {
        OBJECT_IS_CREATED,
        OBJECT_IS_UPDATED,
        OBJECT_IS_NOT_UPDATED,
        OBJECT_IS_DELETED
    }
}
