// Stand-in for the SAP engine naming service: an InitialContextFactory whose contexts share one in-memory
// table of bindings in the JVM. Names are kept as given; a name "a/b" lists as the sub-context "a" holding "b".
// A bound Reference is looked up as the object its factory makes (through the installed object factory builder).
package com.sap.engine.boot;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

public class NamingContextFactory implements InitialContextFactory {
    static final Map<String, Object> BINDINGS = new ConcurrentHashMap<>();

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return context("", environment == null ? new Hashtable<>() : new Hashtable<>(environment));
    }

    /** The context of the names below the prefix ("" for the root, else ending with "/"). */
    private static Context context(String prefix, Hashtable<Object, Object> env) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{Context.class},
                (proxy, method, args) -> {
                    String name = args != null && args.length > 0 && args[0] != null ? prefix + args[0] : null;
                    switch (method.getName()) {
                        case "lookup":
                            Object value = BINDINGS.get(name);
                            if (value == null) {
                                throw new NameNotFoundException(name + " is not bound");
                            }
                            return value instanceof Reference ? resolve(value, name, env) : value;
                        case "bind":
                        case "rebind":
                            BINDINGS.put(name, args[1]);
                            return null;
                        case "unbind":
                            BINDINGS.remove(name);
                            return null;
                        case "list":
                        case "listBindings":
                            return children(name.isEmpty() || name.endsWith("/") ? name : name + "/", env,
                                    method.getName().equals("listBindings"));
                        case "getEnvironment":
                            return env;
                        case "close":
                            return null;
                        case "toString":
                            return "in-memory naming context " + prefix;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new OperationNotSupportedException(method.getName());
                    }
                });
    }

    private static Object resolve(Object reference, String name, Hashtable<Object, Object> env) throws NamingException {
        try {
            return NamingManager.getObjectInstance(reference, new CompositeName(name), context("", env), env);
        } catch (NamingException e) {
            throw e;
        } catch (Exception e) {
            NamingException failure = new NamingException("Cannot make the object bound as " + name);
            failure.setRootCause(e);
            throw failure;
        }
    }

    /** The objects and sub-contexts directly below the prefix, as Bindings or NameClassPairs. */
    private static NamingEnumeration<NameClassPair> children(String prefix, Hashtable<Object, Object> env,
                                                            boolean withObjects) throws NameNotFoundException {
        Map<String, NameClassPair> found = new LinkedHashMap<>();
        new TreeMap<>(BINDINGS).forEach((key, value) -> {
            if (key.startsWith(prefix)) {
                String rest = key.substring(prefix.length());
                int slash = rest.indexOf('/');
                String child = slash < 0 ? rest : rest.substring(0, slash);
                Object object = slash < 0 ? value : context(prefix + child + "/", env);
                String className = slash < 0 ? value.getClass().getName() : Context.class.getName();
                found.putIfAbsent(child, withObjects ? new Binding(child, className, object) : new NameClassPair(child, className));
            }
        });
        if (found.isEmpty() && !prefix.isEmpty()) {
            throw new NameNotFoundException(prefix + " is no context");
        }
        List<NameClassPair> list = new ArrayList<>(found.values());
        Iterator<NameClassPair> items = list.iterator();
        return new NamingEnumeration<>() {
            public NameClassPair next() {
                return items.next();
            }

            public boolean hasMore() {
                return items.hasNext();
            }

            public void close() {
            }

            public boolean hasMoreElements() {
                return items.hasNext();
            }

            public NameClassPair nextElement() {
                return items.next();
            }
        };
    }
}
