package com.garravan.irt.common.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A named setting of an organization, stored as text.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Property {

    private String organizationId;
    private String name;
    private String value;

    /**
     * @return name to value; the values "true" and "false" as Booleans, the others as they are
     */
    public static Map<String, Object> toObjectMap(List<Property> properties) {
        Map<String, Object> propertyMap = new LinkedHashMap<>();
        for (Property property : properties) {
            String value = property.getValue();
            propertyMap.put(property.getName(), "true".equals(value) || "false".equals(value) ? Boolean.valueOf(value) : value);
        }
        return propertyMap;
    }
}
