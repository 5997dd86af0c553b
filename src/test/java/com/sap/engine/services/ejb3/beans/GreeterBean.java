package com.sap.engine.services.ejb3.beans;

import javax.ejb.Stateless;

@Stateless
public class GreeterBean implements Greeter {
    public String greet(String name) throws GreetingException {
        if (name.isEmpty()) {
            throw new GreetingException("Whom to greet?");
        }
        if (name.equals("crash")) {
            throw new IllegalStateException("crashed");
        }
        return "Hello " + name;
    }
}
