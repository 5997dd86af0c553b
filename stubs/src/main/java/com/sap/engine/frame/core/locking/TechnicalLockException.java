// Stand-in for the SAP engine kernel (enqueue locking): the locking itself failed.
package com.sap.engine.frame.core.locking;

public class TechnicalLockException extends Exception {
    public TechnicalLockException(String message) {
        super(message);
    }
}
