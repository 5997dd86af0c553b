package com.sap.engine.services.ejb3.beans;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PreDestroy;
import javax.ejb.Remove;
import javax.ejb.Stateful;

@Stateful
public class CounterBean implements Counter, Serializable {
    /** The counts of the instances destroyed (their @PreDestroy ran). */
    public static final List<Integer> DESTROYED = new CopyOnWriteArrayList<>();
    /** How often an instance was read back from its passivated form. */
    public static int activations;

    private int count;

    public int increment() {
        return ++count;
    }

    @Remove
    public int finish() {
        return count;
    }

    @Remove(retainIfException = true)
    public int finishChecked(boolean fail) throws GreetingException {
        if (fail) {
            throw new GreetingException("not yet");
        }
        return count;
    }

    public void crash() {
        throw new IllegalStateException("crashed at " + count);
    }

    @PreDestroy
    void destroyed() {
        DESTROYED.add(count);
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        activations++;
    }
}
