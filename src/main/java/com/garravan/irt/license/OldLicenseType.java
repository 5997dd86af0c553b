/*
 * Sorts legacy license types into on-premise and cloud groups; each constant falls in exactly one
 * group, so isOnPremise and isCloud are always opposites.
 */
package com.garravan.irt.license;

import java.util.Arrays;
import java.util.List;

@Deprecated
public enum OldLicenseType {
    COMMUNITY, TRIAL, SINGLE_USER, PROFESSIONAL, ENTERPRISE,
    SUPPORT, DEVOPS;

    public boolean isOnPremise() {
        return OldLicenseType.onPremiseTypes().contains(this);
    }

    public boolean isCloud() {
        return OldLicenseType.cloudTypes().contains(this);
    }

    /**
     * Builds a new fixed-size list on each call.
     */
    public static List<OldLicenseType> onPremiseTypes() {
        return Arrays.asList(COMMUNITY, SINGLE_USER, PROFESSIONAL, ENTERPRISE);
    }

    public static List<OldLicenseType> cloudTypes() {
        return Arrays.asList(TRIAL, SUPPORT, DEVOPS);
    }
}
