package com.garravan.irt.service.organizationprogress.dto;

public enum OrganizationProgressEventType {
    SYSTEM_STARTED,
    PRO_AGENT_TEST_SUCCESSFUL
}
