package com.garravan.irt.common.model.event;

/**
 * Published when a licence has been installed.
 */
public class LicenseCreatedEvent {
}
