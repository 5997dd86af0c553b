package com.garravan.diff.core.dto;

import com.garravan.diff.core.enumeration.FileType;
import com.garravan.diff.core.util.Constants;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DiffReport {

    /** ignore items always applied to a file type */
    public static final Map<FileType, List<String>> DEFAULT_IGNORED_ELEMENTS =
        Map.of(FileType.BINARY, List.of(Constants.BOM_BYTE_SEQUENCE));

    private final FileType fileType;
    private final List<DiffLine> oldVersionDiffLines;
    private final List<DiffLine> newVersionDiffLines;
    private final List<String> itemIgnore;
    private final boolean ignoreNamespaces;
}
