package com.garravan.irt.devops.pitocpimigration.utils;

/**
 * Makes text usable in a file name.
 */
public final class FileNameFormatter {

    private FileNameFormatter() {
    }

    /**
     * @return the text with characters not allowed in file names (path separators, ':', '*', '?', '"', '<', '>', '|',
     * whitespace) replaced by '_'
     */
    public static String formatStringForFileName(String value) {
        return value.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
