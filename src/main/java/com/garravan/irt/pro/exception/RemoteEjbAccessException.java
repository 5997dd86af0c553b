/*
 * Narrower ProApiException, catchable on its own or through its parent; unlike the parent, it has
 * no cause-only constructor.
 */
package com.garravan.irt.pro.exception;

public class RemoteEjbAccessException extends ProApiException {

    public RemoteEjbAccessException() {
    }

    public RemoteEjbAccessException(String message) {
        super(message);
    }

    public RemoteEjbAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
