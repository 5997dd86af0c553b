/*
 * Carries a migration-check request: the per-IFlow entries, XSLT template pairs, receiver
 * settings, CPI resources and request-level options. `initProfileTypeIfNull` fills in default
 * `MigrationOptions` at the request level and on each IFlow entry. `validate` runs its checks,
 * plus the inherited common checks, against one `Validator` and ends with a single
 * throw-if-registered call.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO representing a request to perform a migration check.
 * Contains PI Integration Object ID, CPI Agent ID, IFlow name prefixes for technical and displayed names,
 * a flag indicating whether to perform an initial check, and validation logic.
 */
@Getter
@Setter
@ToString
public class MigrationCheckRequest extends AbstractProcessRequest {

    /**
     * Pairs an XSLT key with a migration template id; it has exactly these two fields.
     */
    @Setter
    @Getter
    @ToString
    public static class XsltKeyWithFilePath {

        private XsltKey xsltKey;
        private String migrationTemplateId;
    }

    private String piIntegrationObjectId;
    private String cpiAgentId;
    private String iflowTechnicalNamePrefix;
    private String iflowDisplayedNamePrefix;
    private boolean initialCheck;
    private List<IFlowMigrationData> inboundIflowMigrationDataList;
    private String packageName;
    private List<XsltKeyWithFilePath> xsltKeysWithFilePath;
    private List<ReceiverSettings> receiverSettingsList;
    private List<CpiResource> cpiResources;
    private MigrationOptions migrationOptions;

    /**
     * Only null options are replaced; existing ones are kept. Going through the lazy getter means
     * a null list becomes empty instead of causing a NullPointerException.
     */
    public void initProfileTypeIfNull() {
        if (migrationOptions == null) {
            migrationOptions = new MigrationOptions();
        }
        for (IFlowMigrationData iFlowMigrationData : getInboundIflowMigrationDataList()) {
            if (iFlowMigrationData.getMigrationOptions() == null) {
                iFlowMigrationData.setMigrationOptions(new MigrationOptions());
            }
        }
    }

    /**
     * Same lazy initialization as `IFlowMigrationData.getReceiverProjectionConfigs`: never null,
     * and it returns the live field.
     */
    public List<IFlowMigrationData> getInboundIflowMigrationDataList() {
        if (inboundIflowMigrationDataList == null) {
            inboundIflowMigrationDataList = new ArrayList<>();
        }
        return inboundIflowMigrationDataList;
    }

    @JsonIgnore
    public IFlowMigrationData getFirstIflowMigrationData() {
        return getInboundIflowMigrationDataList().get(0);
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true,
            "MigrationCheckRequest is not valid: ");

        validator.requireStringIsNotBlank(piIntegrationObjectId, "piIntegrationObjectId must be defined");
        validator.requireStringIsNotBlank(cpiAgentId, "cpiAgentId must be defined");
        validator.requireStringIsNotBlank(iflowTechnicalNamePrefix, "iflowTechnicalNamePrefix must be defined");
        validator.requireStringIsNotBlank(iflowDisplayedNamePrefix, "iflowDisplayedNamePrefix must be defined");
        validator.requireStringIsNotBlank(packageName, "packageName must be defined");

        // This checks the raw field, so a null list is reported here. The loop below uses the
        // getter, so a null list becomes empty instead of causing a NullPointerException.
        validator.requireCollectionIsNotEmpty(inboundIflowMigrationDataList, "it must have at least one IFlowMigrationData object");
        for (IFlowMigrationData iFlowMigrationData : getInboundIflowMigrationDataList()) {
            // Excluded entries skip the name checks and may have blank names. Name lengths are not
            // checked here at all.
            if (iFlowMigrationData.isExcluded()) {
                continue;
            }
            validator.requireStringIsNotBlank(iFlowMigrationData.getIflowTechnicalName(), "iflowTechnicalName must be defined for IFlowMigrationData object");
            validator.requireStringIsNotBlank(iFlowMigrationData.getIflowDisplayedName(), "iflowDisplayedName must be defined for IFlowMigrationData object");
        }

        // The inherited common checks register on the same validator before the throw call, so the
        // throw call must stay last.
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }

}
