package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * What the migration overview keeps of a PI/PO integration object.
 */
@Getter
@NoArgsConstructor
@ToString
public class PiObjectShortInfo implements Serializable {

    private String integrationObjectId;
    private String agentSystemId;
    private IntegrationObjectType objectType;
    private String name;
    private int testCasesCount;

    public PiObjectShortInfo(IntegrationObject integrationObject) {
        this.integrationObjectId = integrationObject.getId();
        this.agentSystemId = integrationObject.getAgentSystemId();
        this.objectType = integrationObject.getObjectType();
        this.name = integrationObject.getTitle();
        this.testCasesCount = integrationObject.getAgentTestCasesCount();
    }
}
