package com.garravan.irt.service.organizationprogress;

import com.garravan.irt.service.organizationprogress.dto.OrganizationProgressEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * Logs the progress events of organizations and hands them on as application events to whoever listens.
 */
@Service
public class OrganizationProgressNotifier {

    private static final Logger log = LoggerFactory.getLogger(OrganizationProgressNotifier.class);

    private final ApplicationEventPublisher applicationEventPublisher;

    public OrganizationProgressNotifier(ApplicationEventPublisher applicationEventPublisher) {
        this.applicationEventPublisher = applicationEventPublisher;
    }

    public void publishEvent(OrganizationProgressEvent organizationProgressEvent) {
        log.info("Organization progress: {}", organizationProgressEvent);
        applicationEventPublisher.publishEvent(organizationProgressEvent);
    }
}
