// Stand-in for the SAP engine naming service: an InitialContextFactory whose contexts share one in-memory
// table of bindings in the JVM (names as given, no sub-contexts).
package com.sap.engine.boot;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class NamingContextFactory implements InitialContextFactory {
    static final Map<String, Object> BINDINGS = new ConcurrentHashMap<>();

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        Hashtable<Object, Object> env = environment == null ? new Hashtable<>() : new Hashtable<>(environment);
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{Context.class},
                (proxy, method, args) -> {
                    String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
                    switch (method.getName()) {
                        case "lookup":
                            Object value = BINDINGS.get(name);
                            if (value == null) {
                                throw new NameNotFoundException(name + " is not bound");
                            }
                            return value;
                        case "bind":
                        case "rebind":
                            BINDINGS.put(name, args[1]);
                            return null;
                        case "unbind":
                            BINDINGS.remove(name);
                            return null;
                        case "getEnvironment":
                            return env;
                        case "close":
                            return null;
                        case "toString":
                            return "in-memory naming context";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new OperationNotSupportedException(method.getName());
                    }
                });
    }
}
