package com.garravan.irt.common.dto.synchronization;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The end of a synchronization: its result, or the error that stopped it, with the data of who asked for it.
 */
@Getter
@Setter
@ToString
public class SynchronizationFinishedEvent implements Serializable {

    private CttSynchronizationResult synchronizationResult;
    private String errorMessage;
    private Serializable initiatorData;

    public boolean isFailed() {
        return errorMessage != null;
    }
}
