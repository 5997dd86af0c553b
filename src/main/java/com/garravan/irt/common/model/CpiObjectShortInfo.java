package com.garravan.irt.common.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * What an iFlow chain or the migration overview keeps of a CPI iFlow.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CpiObjectShortInfo implements Serializable {

    private String integrationObjectId;
    private String agentId;
    private String agentSystemId;
    private String technicalName;
    private String displayedName;
    private String packageName;

    public CpiObjectShortInfo(IntegrationObject integrationObject) {
        this.integrationObjectId = integrationObject.getId();
        this.agentId = integrationObject.getAgentId();
        this.agentSystemId = integrationObject.getAgentSystemId();
        CpiIntegrationObjectData cpiIntegrationObjectData = integrationObject.getCpiIntegrationObjectData();
        if (cpiIntegrationObjectData != null) {
            this.technicalName = cpiIntegrationObjectData.getTechnicalName();
            this.displayedName = cpiIntegrationObjectData.getDisplayedName();
            this.packageName = cpiIntegrationObjectData.getPackageName();
        }
    }
}
