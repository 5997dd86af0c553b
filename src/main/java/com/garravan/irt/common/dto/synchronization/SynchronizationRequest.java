package com.garravan.irt.common.dto.synchronization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Asks to synchronize the named iFlows of a CPI package into tracked objects of the agent; the event of its end goes
 * to the finished-event channel with the initiator's data.
 */
@Getter
@Setter
@ToString
public class SynchronizationRequest implements Serializable {

    private String agentId;
    private String organizationId;
    private String packageId;
    private List<String> iflowTechnicalNames = new ArrayList<>();
    private String finishedEventChannel;
    private Serializable initiatorData;
}
