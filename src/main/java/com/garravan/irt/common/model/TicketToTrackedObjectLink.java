package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A tracked object (version) on a ticket; stays linked but no longer attached when it is taken off the ticket.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class TicketToTrackedObjectLink {

    private String ticketId;
    private String trackedObjectId;
    private boolean attached;
}
