package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.TicketType;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A ticket of an organization (bug, task, change request), numbered per type prefix, on a landscape and in a release.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"technicalTicketId", "type", "status"})
public class Ticket extends AbstractEntity {

    private String organizationId;
    private String technicalTicketId;
    private String name;
    private String description;
    private TicketType type;
    private String status;
    private String landscapeId;
    private String releaseId;
    private String testingTemplateId;
    private Date creationDate;
}
