package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks to migrate the iFlows a migration check (by its process id) prepared to a CPI agent, deploying them when asked.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class MigrationRequest extends AbstractProcessRequest {

    private String cpiAgentId;
    private String migrationCheckProcessId;
    private boolean deployIFlow;
    private List<IFlowData> iflowDataList = new ArrayList<>();

    @Getter
    @Setter
    @ToString
    public static class IFlowData {
        private IFlowMigrationData iflowMigrationData;
    }
}
