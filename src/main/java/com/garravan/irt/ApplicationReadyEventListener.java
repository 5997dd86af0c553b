/*
 * Logs version and database details, then publishes a SYSTEM_STARTED progress event for the
 * default organization. This happens once the application is ready and again each time a
 * LicenseCreatedEvent arrives. The organization id, logon mode and database type come from the
 * constructor and are copied onto the event with the runtime versions, and the
 * OrganizationProgressNotifier delivers it.
 */
package com.garravan.irt;

import com.garravan.irt.common.model.event.LicenseCreatedEvent;
import com.garravan.irt.service.organizationprogress.OrganizationProgressNotifier;
import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEvent;
import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class ApplicationReadyEventListener {
    private static final Logger log = LoggerFactory.getLogger(ApplicationReadyEventListener.class);
    private final OrganizationProgressNotifier organizationProgressNotifier;
    private final String defaultOrganizationId;
    private final String logonMode;
    private final String dbType;

    public ApplicationReadyEventListener(OrganizationProgressNotifier organizationProgressNotifier,
                                         @Value("${organization.default.id}") String defaultOrganizationId,
                                         @Value("${irt.logon-mode:LOCAL_USERS}") String logonMode,
                                         @Value("${irt.db.type:h2}") String dbType) {
        this.organizationProgressNotifier = organizationProgressNotifier;
        this.defaultOrganizationId = defaultOrganizationId;
        this.logonMode = logonMode;
        this.dbType = dbType;
    }

    /**
     * The method takes no parameter, so Spring calls it the same way for either listed event type,
     * and both produce the same SYSTEM_STARTED event.
     */
    @EventListener({ApplicationReadyEvent.class, LicenseCreatedEvent.class})
    public void onApplicationReadyEvent() {
        // Read from the jar manifest of the application's package; it is null when the manifest
        // carries no implementation version, for example when running from unpacked classes.
        String garravanVersion = IrtApplication.class.getPackage().getImplementationVersion();
        String javaVersion = System.getProperty("java.version");
        log.info("Garravan version: {}, Java version: {}", garravanVersion, javaVersion);
        // This is only a prefix check: "17.0.8" passes silently, while "11.0.2" or "21" logs the
        // warning, and startup continues either way.
        if (!javaVersion.startsWith("17")) {
            log.warn("Java 17 is recommended for the Garravan tool. {} is used", javaVersion);
        }
        log.info("DB type: {}", dbType);
        OrganizationProgressEvent organizationProgressEvent = new OrganizationProgressEvent(
            defaultOrganizationId,
            OrganizationProgressEventType.SYSTEM_STARTED
        );
        organizationProgressEvent.setGarravanVersion(garravanVersion);
        organizationProgressEvent.setJavaVersion(javaVersion);
        organizationProgressEvent.setLogonMode(logonMode);
        organizationProgressEvent.setDbType(dbType);
        organizationProgressNotifier.publishEvent(organizationProgressEvent);
    }
}
