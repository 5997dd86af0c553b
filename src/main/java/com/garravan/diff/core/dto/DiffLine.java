package com.garravan.diff.core.dto;

import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * One printed line of a version in a diff report.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class DiffLine {

    private final String id;
    private final String targetId;
    private final String data;
    private final DiffType diffType;
    private final FileType fileType;
    private final String path;
    private final String uniquePath;
    /** printable rendering of the data (the ASCII characters of a binary chunk) */
    private final String textRepresentation;
    private final int indent;
    private final String dataSeparator;
    /** 1-based offset of the first character or byte of the line (text and binary) */
    @Setter
    private Integer number;

    public static DiffLine create(String id, String targetId, String data, DiffType diffType, FileType fileType, String path,
                                  String uniquePath, int indent, String dataSeparator) {
        return new DiffLine(id, targetId, data, diffType, fileType, path, uniquePath, null, indent, dataSeparator, null);
    }

    public static DiffLine create(String id, String targetId, String data, DiffType diffType, FileType fileType, String path,
                                  String uniquePath, int indent) {
        return create(id, targetId, data, diffType, fileType, path, uniquePath, indent, null);
    }

    public static DiffLine create(String id, String data, DiffType diffType, FileType fileType, String path,
                                  String textRepresentation, int indent, String dataSeparator) {
        return new DiffLine(id, null, data, diffType, fileType, path, null, textRepresentation, indent, dataSeparator, null);
    }

    public static DiffLine create(String id, String data, DiffType diffType, FileType fileType, String path, int indent) {
        return create(id, null, data, diffType, fileType, path, null, indent, null);
    }
}
