/*
 * Base for search criteria tied to one organization; Lombok makes the id a protected final field
 * with a getter, and builds equality, hash code and toString from it.
 */
package com.garravan.irt.common.dto.criteria;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@ToString
@FieldDefaults(level = AccessLevel.PROTECTED, makeFinal = true)
@EqualsAndHashCode
public abstract class AbstractEntitySearchCriteria {

    String organizationId;

    public AbstractEntitySearchCriteria(String organizationId) {
        this.organizationId = organizationId;
    }
}
