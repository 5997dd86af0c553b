package com.garravan.irt.common.model.monitoring;

import com.garravan.irt.common.model.AbstractEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * What the adapter engine's message monitoring tells about a monitored message of a PI/PO system
 */
@Getter
@Setter
@ToString(callSuper = true)
public class ProMonitoredMessageMetadata extends AbstractEntity {

    private String monitoredMessageId;
    private String messageId;
    private String referenceId;
    private String parentId;
    private String messageKey;
    private String scenarioId;
    private String status;
    private Date startTime;
    private Date endTime;
    private String senderParty;
    private String senderComponent;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverComponent;
}
