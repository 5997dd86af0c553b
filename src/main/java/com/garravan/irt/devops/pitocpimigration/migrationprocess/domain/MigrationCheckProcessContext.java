/*
 * Holds the state of one migration check run: the check request it was started with, the preview
 * built during the run, and a count of archives created. It sits on top of the request and
 * organization ids kept by the shared base context. Stages are stored in the inherited stage field
 * as the enum constant's name.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationPreview;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString(callSuper = true)
public class MigrationCheckProcessContext extends MigrationProcessAbstractContext {

    private final MigrationCheckRequest migrationCheckRequest;
    private MigrationPreview migrationPreview;
    private int createdArchivesCounter = 0;

    public MigrationCheckProcessContext(String requestId, String organizationId, MigrationCheckRequest migrationCheckRequest) {
        super(requestId, organizationId);
        this.migrationCheckRequest = migrationCheckRequest;
    }

    @Override
    public String getProcessTitle() {
        return "Migration check process";
    }

    @Override
    public AbstractProcessRequest getProcessRequest() {
        return migrationCheckRequest;
    }

    public void setStage(MigrationCheckProcessStage migrationCheckProcessStage) {
        this.stage = migrationCheckProcessStage.name();
    }

    /**
     * Pre-increments and returns the new value, so the first call after construction returns 1,
     * the second 2, and so on.
     */
    public int incCreatedArchivesCounter() {
        return ++this.createdArchivesCounter;
    }
}
