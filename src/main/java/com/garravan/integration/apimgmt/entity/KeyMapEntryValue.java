/*
 * Serializable bean of three strings (a map name, a name and a value), with Lombok generating
 * accessors, toString and both constructors.
 */
package com.garravan.integration.apimgmt.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class KeyMapEntryValue implements Serializable {

    /**
     * Jackson reads and writes this field under the JSON key map_name, while name and value keep
     * their field names as keys.
     */
    @JsonProperty("map_name")
    private String mapName;

    private String name;

    private String value;
}
