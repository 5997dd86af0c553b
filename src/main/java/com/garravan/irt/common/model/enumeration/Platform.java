package com.garravan.irt.common.model.enumeration;

import java.util.Arrays;
import java.util.List;

public enum Platform {
    CPI,
    PRO,
    API_MANAGEMENT;

    public static List<Platform> filterPlatformsByPartialName(String partOfName) {
        return EnumLookup.filterByPartialName(values(), partOfName);
    }

    public static List<Platform> getAvailablePlatformsForSupportTool() {
        return Arrays.asList(CPI, API_MANAGEMENT);
    }
}
