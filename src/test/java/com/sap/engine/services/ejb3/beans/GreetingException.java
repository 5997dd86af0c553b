package com.sap.engine.services.ejb3.beans;

public class GreetingException extends Exception {
    public GreetingException(String message) {
        super(message);
    }
}
