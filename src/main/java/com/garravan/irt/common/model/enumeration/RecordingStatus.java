package com.garravan.irt.common.model.enumeration;

public enum RecordingStatus {
    STARTED,
    STOPPED
}
