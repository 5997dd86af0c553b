package com.garravan.integration.cpi.entity.lock.exception;

import lombok.Getter;

/**
 * A CPI tenant refused to change an artifact because it is locked (opened for editing by someone)
 */
@Getter
public class CpiEntityIsLockedException extends RuntimeException {

    private final String artifactExternalId;

    public CpiEntityIsLockedException(String message, String artifactExternalId) {
        super(message);
        this.artifactExternalId = artifactExternalId;
    }
}
