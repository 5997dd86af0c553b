package com.garravan.irt.common.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Base of the stored entities: each gets its id when created, so that it can be referenced before it is inserted.
 */
@Getter
@Setter
@ToString
public abstract class AbstractEntity implements Serializable {

    /** reads and writes the JSON columns of the entities; keys no model field has any more are skipped */
    protected static final ObjectMapper jsonMapper = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected String id;

    protected AbstractEntity() {
        this.id = UUID.randomUUID().toString();
    }
}
