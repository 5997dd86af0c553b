package com.garravan.irt.changetracking.synchronization.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * The payload of an object as its system delivered it, and how long the download took (nanoseconds)
 */
@Getter
@Setter
public class PayloadDownloadResult {

    private String rawPayload;
    private long downloadTime;
    private long payloadSize;
}
