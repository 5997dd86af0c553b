package com.sap.engine.services.ejb3.beans;

import javax.ejb.Stateless;

@Stateless(name = "Clock")
public class ClockBean implements Greeter {
    public String greet(String name) {
        return "It is late, " + name;
    }
}
