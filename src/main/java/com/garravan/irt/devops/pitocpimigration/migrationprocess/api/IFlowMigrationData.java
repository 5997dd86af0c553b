/*
 * Holds one IFlow's migration settings and derives validation messages from the lengths of its
 * technical and displayed names. The two message getters are listed in the Jackson property order,
 * so each serialized object carries `validationErrors` and `validationWarnings` computed from the
 * names at the time of writing. The two getters split lengths into disjoint ranges: above 120 is
 * an error, and 101 to 120 is a warning. A given name therefore shows up in at most one of the two
 * messages.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.transport.ReceiverProjectionConfig;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@JsonPropertyOrder({
    "id",
    "iflowTechnicalName",
    "iflowDisplayedName",
    "url",
    "receiverProjectionConfigs",
    "migrationOptions",
    "excluded",
    "validationErrors",
    "validationWarnings"
})
@Getter
@Setter
@ToString
public class IFlowMigrationData implements Serializable {

    // Each instance gets its own random UUID when constructed. Because the field is final,
    // Lombok's `@Setter` generates no setter for it.
    @ToString.Exclude
    private final String id = UUID.randomUUID().toString();
    private String iflowTechnicalName;
    private String iflowDisplayedName;
    private String url;
    @ToString.Exclude
    private List<ReceiverProjectionConfig> receiverProjectionConfigs;
    private MigrationOptions migrationOptions;
    private boolean excluded;

    // Lazily creates the list, so this never returns null. It returns the field itself, so
    // anything a caller adds goes straight into this object.
    public List<ReceiverProjectionConfig> getReceiverProjectionConfigs() {
        if (receiverProjectionConfigs == null) {
            receiverProjectionConfigs = new ArrayList<>();
        }
        return receiverProjectionConfigs;
    }

    // `StringUtils.length` gives 0 for null, so a missing name counts as short. Returns null
    // unless at least one name exceeds 120. Example: technical name of 130 characters and
    // displayed name of 50 gives "The CPI IFlow Technical Name exceeds 120 characters. " plus the
    // shorten advice.
    public String getValidationErrors() {
        boolean iflowTechnicalNameIsLong = false;
        boolean iflowDisplayedNameIsLong = false;

        // Names up to 120 characters are accepted here; lengths above 100 are reported as warnings instead.
        if (StringUtils.length(iflowTechnicalName) > 120) {
            iflowTechnicalNameIsLong = true;
        }

        if (StringUtils.length(iflowDisplayedName) > 120) {
            iflowDisplayedNameIsLong = true;
        }

        if (!iflowTechnicalNameIsLong && !iflowDisplayedNameIsLong) {
            return null;
        }

        StringBuilder errorMessageBuilder = new StringBuilder();

        // The final else can only mean the displayed name alone is long, because the case where
        // neither is long has already returned.
        if (iflowTechnicalNameIsLong && iflowDisplayedNameIsLong) {
            errorMessageBuilder.append("The CPI IFlow Technical Name and Displayed Name exceed 120 characters. ");
        } else if (iflowTechnicalNameIsLong) {
            errorMessageBuilder.append("The CPI IFlow Technical Name exceeds 120 characters. ");
        } else {
            errorMessageBuilder.append("The CPI IFlow Displayed Name exceeds 120 characters. ");
        }
        errorMessageBuilder.append("Please shorten the names, as the CPI platform has this limitation.");

        return errorMessageBuilder.toString();
    }

    // The upper bound of 120 keeps over-limit names out of the warning, so they appear only in
    // `getValidationErrors`. Example: technical name 110 and displayed name 130 gives a warning
    // naming only the technical name, and an error naming only the displayed name.
    public String getValidationWarnings() {
        boolean iflowTechnicalNameIsLong = false;
        boolean iflowDisplayedNameIsLong = false;

        if (StringUtils.length(iflowTechnicalName) > 100 && StringUtils.length(iflowTechnicalName) <= 120) {
            iflowTechnicalNameIsLong = true;
        }

        if (StringUtils.length(iflowDisplayedName) > 100 && StringUtils.length(iflowDisplayedName) <= 120) {
            iflowDisplayedNameIsLong = true;
        }

        if (!iflowTechnicalNameIsLong && !iflowDisplayedNameIsLong) {
            return null;
        }

        StringBuilder warningMessageBuilder = new StringBuilder();

        // The branch order mirrors `getValidationErrors`, so both messages name the fields the
        // same way.
        if (iflowTechnicalNameIsLong && iflowDisplayedNameIsLong) {
            warningMessageBuilder.append("The CPI IFlow Technical Name and Displayed Name exceed 100 characters. ");
        } else if (iflowTechnicalNameIsLong) {
            warningMessageBuilder.append("The CPI IFlow Technical Name exceeds 100 characters. ");
        } else {
            warningMessageBuilder.append("The CPI IFlow Displayed Name exceeds 100 characters. ");
        }
        warningMessageBuilder.append(
            "This may cause errors when working with the Testing Tool (testing with mock data), DevOps (importing to virtual landscape items), and distribution configuration (uploading target objects). It's recommended to shorten the names if possible.");

        return warningMessageBuilder.toString();
    }

}
