package com.garravan.irt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEvent;
import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEventType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The application starts on an empty database: Liquibase creates the schema with the default organization, and the
 * start is announced as a "system started" progress event of that organization.
 */
@IrtTestContext
class ApplicationStartTest {

    @Autowired
    private IrtTestContext.ProgressEvents progressEvents;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${organization.default.id}")
    private String defaultOrganizationId;

    @Test
    void startCreatesTheSchemaAndAnnouncesTheSystemStarted() {
        assertEquals(List.of(defaultOrganizationId), jdbcTemplate.queryForList("SELECT id FROM organization", String.class));

        List<OrganizationProgressEvent> started = progressEvents.events.stream()
            .filter(event -> event.getType() == OrganizationProgressEventType.SYSTEM_STARTED)
            .collect(Collectors.toList());
        assertEquals(1, started.size());
        OrganizationProgressEvent event = started.get(0);
        assertEquals(defaultOrganizationId, event.getOrganizationId());
        assertEquals(IrtApplication.class.getPackage().getImplementationVersion(), event.getGarravanVersion());
        assertEquals(System.getProperty("java.version"), event.getJavaVersion());
        assertEquals("LOCAL_USERS", event.getLogonMode());
        assertEquals("h2", event.getDbType());
    }
}
