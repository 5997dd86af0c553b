// Stand-in for the SAP JMX model helper (com.sap.jmx.modelhelper.OpenTypeFactory): derives the open type of a
// composite-data interface from its getters (getX() gives item X; nested composite interfaces and arrays of them
// become composite and array types).
package com.sap.jmx.modelhelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public final class OpenTypeFactory {
    private static final Map<Class<?>, SimpleType<?>> SIMPLE = Map.of(String.class, SimpleType.STRING,
            boolean.class, SimpleType.BOOLEAN, Boolean.class, SimpleType.BOOLEAN, int.class, SimpleType.INTEGER,
            Integer.class, SimpleType.INTEGER, long.class, SimpleType.LONG, Long.class, SimpleType.LONG,
            Date.class, SimpleType.DATE);

    private OpenTypeFactory() {
    }

    public static CompositeType getCompositeType(Class<?> compositeInterface) throws OpenDataException {
        List<String> names = new ArrayList<>();
        List<OpenType<?>> types = new ArrayList<>();
        for (Method getter : compositeInterface.getMethods()) {
            if (getter.getDeclaringClass() != CompositeData.class && getter.getParameterCount() == 0
                    && getter.getName().startsWith("get") && getter.getName().length() > 3) {
                names.add(getter.getName().substring(3));
                types.add(getOpenType(getter.getReturnType()));
            }
        }
        String[] items = names.toArray(new String[0]);
        return new CompositeType(compositeInterface.getName(), compositeInterface.getName(), items, items,
                types.toArray(new OpenType<?>[0]));
    }

    private static OpenType<?> getOpenType(Class<?> type) throws OpenDataException {
        if (SIMPLE.containsKey(type)) {
            return SIMPLE.get(type);
        }
        if (type.isArray()) {
            return new ArrayType<>(1, getOpenType(type.getComponentType()));
        }
        if (CompositeData.class.isAssignableFrom(type) && type.isInterface()) {
            return getCompositeType(type);
        }
        throw new OpenDataException("No open type for " + type.getName());
    }
}
