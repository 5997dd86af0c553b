package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A ticket related to another one.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TicketRelation extends AbstractEntity {

    private String ticketId;
    private String relatedTicketId;
}
