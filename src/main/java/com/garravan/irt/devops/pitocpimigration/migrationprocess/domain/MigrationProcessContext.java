/*
 * Carries the state of one migration run for a request and organization. It keeps the migration
 * request the run was started with, plus working data that later steps read: the source
 * integration object id, converted resources, per-iflow results, migration time, target agent,
 * integration package and check request. All of the working fields are marked for Jackson to skip,
 * so serializing the context shows the request and inherited fields but none of them.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.integration.cpi.entity.designtime_artifacts.IntegrationPackage;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationResult;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;
import java.util.List;

@Setter
@Getter
@ToString(callSuper = true)
public class MigrationProcessContext extends MigrationProcessAbstractContext {

    /**
     * Final, so Lombok generates no setter for it; it is set once in the constructor and is the
     * object getProcessRequest returns.
     */
    private final MigrationRequest migrationRequest;

    @JsonIgnore
    private String piIntegrationObjectId;
    @JsonIgnore
    private List<CpiResource> cpiResources;
    @JsonIgnore
    private List<MigrationResult.IFlowMigrationResult> iflowMigrationResults;
    @JsonIgnore
    private Date migratedAt;
    @JsonIgnore
    private Agent targetAgent;
    @JsonIgnore
    private IntegrationPackage integrationPackage;
    @JsonIgnore
    private MigrationCheckRequest migrationCheckRequest;
    @JsonIgnore
    private String iflowDescription;

    public MigrationProcessContext(String requestId, String organizationId, MigrationRequest migrationRequest) {
        super(requestId, organizationId);
        this.migrationRequest = migrationRequest;
    }

    @Override
    public String getProcessTitle() {
        return "Migration process";
    }

    @Override
    public AbstractProcessRequest getProcessRequest() {
        return migrationRequest;
    }

    /**
     * Stores only the constant's name, so the inherited stage field holds a plain string such as
     * UPLOAD_IFLOW rather than the enum.
     */
    public void setStage(MigrationProcessStage migrationProcessStage) {
        this.stage = migrationProcessStage.name();
    }
}
