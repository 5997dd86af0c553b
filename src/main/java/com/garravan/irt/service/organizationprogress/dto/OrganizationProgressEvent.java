package com.garravan.irt.service.organizationprogress.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A step an organization has reached (system started, agent tested ...), with the facts that go with it.
 */
@Getter
@Setter
@ToString
public class OrganizationProgressEvent {

    private final String organizationId;
    private final OrganizationProgressEventType type;
    private String garravanVersion;
    private String javaVersion;
    private String logonMode;
    private String dbType;

    public OrganizationProgressEvent(String organizationId, OrganizationProgressEventType type) {
        this.organizationId = organizationId;
        this.type = type;
    }
}
