package com.garravan.irt.license;

/**
 * The terms of an organization's verified product licence that the application's jobs keep to
 */
public interface ProductLicense {

    /**
     * @return how many versions of a tracked object are kept
     */
    int getTrackedObjectVersionsCount();
}
