package com.sap.engine.services.ejb3.beans;

public interface Greeter {
    String greet(String name) throws GreetingException;
}
