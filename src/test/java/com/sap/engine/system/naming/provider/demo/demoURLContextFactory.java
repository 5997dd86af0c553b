package com.sap.engine.system.naming.provider.demo;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/** The URL context factory of the scheme "demo": answers with the URL it was given. */
public class demoURLContextFactory implements ObjectFactory {
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
        return "resolved " + ((Reference) obj).get("URL").getContent();
    }
}
