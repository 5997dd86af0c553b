/*
 * Holds one migration overview row: the PI object and its data, the matching CPI iflow, name
 * prefixes, test case counts, production flag, migration and change audit fields, and PI tags.
 * Lombok supplies the accessors except the tag getter, which is written by hand.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.PiObjectShortInfo;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.enumeration.MigrationVendor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Setter
@Getter
@ToString
public class MigrationOverviewItem {

    private PiObjectShortInfo piIntegrationObject;
    private String iflowTechnicalNamePrefix;
    private String iflowDisplayedNamePrefix;
    private CpiObjectShortInfo cpiIflow;
    private int piTestCases;
    private int cpiTestCases;
    private Boolean cpiIflowIsInProduction;
    private ProIntegrationObjectData piObjectData;
    private String migratedBy;
    private Date migratedAt;
    private MigrationVendor migrationVendor;
    private String changedBy;
    private Date changedAt;
    private List<Tag> piTags;

    /**
     * Swaps a null tag list for a stored empty mutable list, so callers can add to it or count it
     * without a null check.
     */
    public List<Tag> getPiTags() {
        if (piTags == null) {
            piTags = new ArrayList<>();
        }
        return piTags;
    }

    /**
     * Goes through getPiTags, so a null list counts as 0 instead of throwing.
     */
    public int getPiTagsCount() {
        return getPiTags().size();
    }
}
