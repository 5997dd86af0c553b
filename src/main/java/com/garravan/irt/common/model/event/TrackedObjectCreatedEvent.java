package com.garravan.irt.common.model.event;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Published when a synchronization has stored the first version of an object of an agent.
 */
@Getter
@AllArgsConstructor
@ToString
public class TrackedObjectCreatedEvent {

    private final String source;
    private final Date creationDate;
    private final TrackedObject trackedObject;
    private final Agent agent;
    private final boolean batchMode;
}
