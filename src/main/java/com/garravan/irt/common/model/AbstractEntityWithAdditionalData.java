package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import lombok.Getter;

/**
 * An entity with a JSON column {@code additionalData}: read into an object of type D on first use, written back by
 * {@link #serializeAdditionalData()}.
 */
public abstract class AbstractEntityWithAdditionalData<D> extends AbstractEntity {

    @Getter
    protected String additionalData;

    @JsonIgnore
    private transient D deserializedAdditionalData;

    protected abstract Class<D> getAdditionalDataClass();

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
        this.deserializedAdditionalData = null;
    }

    @JsonIgnore
    public D getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            try {
                deserializedAdditionalData = additionalData == null
                    ? getAdditionalDataClass().getDeclaredConstructor().newInstance()
                    : jsonMapper.readValue(additionalData, getAdditionalDataClass());
            } catch (JsonProcessingException | ReflectiveOperationException ex) {
                throw new DataDeserializationException(String.format(
                    "Error occurred while deserializing additional data %s of %s %s", additionalData, getClass().getSimpleName(), id
                ), ex);
            }
        }
        return deserializedAdditionalData;
    }

    public void setDeserializedAdditionalData(D deserializedAdditionalData) {
        this.deserializedAdditionalData = deserializedAdditionalData;
    }

    public void serializeAdditionalData() {
        try {
            this.additionalData = jsonMapper.writeValueAsString(getDeserializedAdditionalData());
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format(
                "Error occurred while serializing additional data of %s %s", getClass().getSimpleName(), id
            ), ex);
        }
    }
}
