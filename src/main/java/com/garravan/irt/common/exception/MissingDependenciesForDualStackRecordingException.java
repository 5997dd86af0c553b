package com.garravan.irt.common.exception;

public class MissingDependenciesForDualStackRecordingException extends ApplicationException {

    public MissingDependenciesForDualStackRecordingException() {
        super("Dual stack recording is not available: its JCo dependencies are missing");
    }
}
