/*
 * Reports which transports were enabled for scheduled import and which were rejected, with the
 * reasons for each rejection.
 */
package com.garravan.irt.devops.transport.scheduledimport.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ScheduledImportEnableResponse {

    private List<String> successfulTransportTechnicalIds;

    private List<NotEligibleTransportForScheduledImport> notEligibleTransportsForScheduledImport;
}
