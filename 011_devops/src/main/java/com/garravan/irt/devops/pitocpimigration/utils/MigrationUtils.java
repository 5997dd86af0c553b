package com.garravan.irt.devops.pitocpimigration.utils;

import org.apache.commons.lang3.StringUtils;

public final class MigrationUtils {

    private MigrationUtils() {
    }

    /**
     * @return a PI name ("party|component") as a CPI name: without empty parts, other characters than letters, digits,
     * '_', '.' and '-' replaced by '_'
     */
    public static String normalizeName(String name) {
        return StringUtils.strip(name, "|").replaceAll("[^A-Za-z0-9_.\\-]", "_");
    }

    /**
     * @return the part of a PI name ("name|namespace") before the first '|'
     */
    public static String getFirstPartOfString(String value) {
        return StringUtils.substringBefore(value, "|");
    }
}
