/*
 * Serializable settings for one interface, built through Lombok's builder or setters and written
 * to JSON in a fixed property order. Only name, condition and mapping take part in equals and
 * hashCode, so two settings that differ only in piFormOfCondition, excluded or iflowMigrationData
 * compare equal.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@JsonPropertyOrder({
    "name",
    "condition",
    "piFormOfCondition",
    "mapping",
    "excluded",
    "iflowMigrationData",
    "shortName",
    "shortMappingName"
})
public class InterfaceSettings implements Serializable {

    @EqualsAndHashCode.Include
    private String name;
    @EqualsAndHashCode.Include
    private String condition;
    private String piFormOfCondition;
    @EqualsAndHashCode.Include
    private String mapping;
    private boolean excluded;
    private IFlowMigrationData iflowMigrationData;

    // Derived from name on each call with no backing field, yet still written to JSON as
    // shortName.
    public String getShortName() {
        return MigrationUtils.getFirstPartOfString(name);
    }

    public String getShortMappingName() {
        return MigrationUtils.getFirstPartOfString(mapping);
    }

    // Joins name and mapping with a pipe, so name "A" and mapping "M" give "A|M"; @JsonIgnore
    // keeps it out of the JSON.
    @JsonIgnore
    public String getNameAndMappingKey() {
        return String.format("%s|%s", name, mapping);
    }

}
