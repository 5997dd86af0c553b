package com.garravan.content.converter.enumeration;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The line ending of the flat file.
 */
@Getter
@AllArgsConstructor
public enum LineEnding {
    LF("\n"),
    CRLF("\r\n");

    private final String value;
}
