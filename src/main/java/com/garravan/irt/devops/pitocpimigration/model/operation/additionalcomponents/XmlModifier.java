/*
 * Immutable value with two integer settings for XML modification, built through a Lombok builder
 * that Jackson also uses for deserialization; settings absent from the JSON stay 0.
 */
package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@Builder
@JsonDeserialize(builder = XmlModifier.XmlModifierBuilder.class)
public class XmlModifier {

    private int removeExternalDTDs;
    private int removeXmlDeclaration;

    /**
     * An empty prefix makes Jackson map each JSON property directly to the builder method that has
     * the same name as the field.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class XmlModifierBuilder {
    }

}
