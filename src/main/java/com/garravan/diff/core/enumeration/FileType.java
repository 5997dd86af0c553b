package com.garravan.diff.core.enumeration;

public enum FileType {
    XML,
    JSON,
    TEXT,
    EDIFACT,
    X12,
    TRADACOMS,
    BINARY
}
