package com.sap.engine.services.ejb3.beans;

public interface Counter {
    int increment();

    int finish();

    int finishChecked(boolean fail) throws GreetingException;

    void crash();
}
