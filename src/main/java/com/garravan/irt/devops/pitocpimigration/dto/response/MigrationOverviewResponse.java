/*
 * Bundles a migration overview result: the items, counts of migrated and not migrated PI objects,
 * the migration configuration and the tag filter used. The constructor is private, so instances
 * come only from the static of factory, which passes its five arguments through in the same order.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.Tag;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Setter
@Getter
@ToString
public class MigrationOverviewResponse {

    private List<MigrationOverviewItem> migrationOverviewItems;
    private int migratedPiObjectsCount;
    private int notMigratedPiObjectsCount;
    private MigrationConfigurationResponse migrationConfigurationResponse;

    /**
     * Kept for server-side use only; Jackson leaves this field out of the serialized response.
     */
    @JsonIgnore
    private List<Tag> tagsFilter;

    public static MigrationOverviewResponse of(
        List<MigrationOverviewItem> migrationOverviewItems,
        int migratedPiObjectsCount,
        int notMigratedPiObjectsCount,
        MigrationConfigurationResponse migrationConfigurationResponse,
        List<Tag> tagsFilter
    ) {
        return new MigrationOverviewResponse(
            migrationOverviewItems,
            migratedPiObjectsCount,
            notMigratedPiObjectsCount,
            migrationConfigurationResponse,
            tagsFilter
        );
    }
}
