// Stand-in for the SAP engine kernel (enqueue locking): the lock is held by another owner.
package com.sap.engine.frame.core.locking;

public class LockException extends Exception {
    public LockException(String message) {
        super(message);
    }
}
