// Stand-in for the SAP JMX model helper (com.sap.jmx.modelhelper.ChangeableCompositeData): open-MBean composite
// data whose item values may be set after creation; every value is checked against its item's open type.
package com.sap.jmx.modelhelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.InvalidKeyException;
import javax.management.openmbean.InvalidOpenTypeException;
import javax.management.openmbean.OpenDataException;

public class ChangeableCompositeData implements CompositeData, Serializable {
    private static final long serialVersionUID = 1L;

    private final CompositeType type;
    private final TreeMap<String, Object> values = new TreeMap<>();

    /** Composite data of the type with every item null. */
    public ChangeableCompositeData(CompositeType type) {
        this.type = type;
        for (String key : type.keySet()) {
            values.put(key, null);
        }
    }

    /** A changeable copy of the data. */
    public ChangeableCompositeData(CompositeData data) {
        this(data.getCompositeType());
        for (String key : type.keySet()) {
            values.put(key, data.get(key));
        }
    }

    public synchronized void set(String key, Object value) {
        checkKey(key);
        if (value != null && !type.getType(key).isValue(value)) {
            throw new InvalidOpenTypeException("Value of " + value.getClass().getName() + " is not of the open type "
                    + type.getType(key).getTypeName() + " of item " + key);
        }
        values.put(key, value);
    }

    private void checkKey(String key) {
        if (key == null || !type.containsKey(key)) {
            throw new InvalidKeyException("No item " + key + " in composite type " + type.getTypeName());
        }
    }

    public CompositeType getCompositeType() {
        return type;
    }

    public synchronized Object get(String key) {
        checkKey(key);
        return values.get(key);
    }

    public synchronized Object[] getAll(String[] keys) {
        Object[] result = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            result[i] = get(keys[i]);
        }
        return result;
    }

    public boolean containsKey(String key) {
        return key != null && type.containsKey(key);
    }

    public synchronized boolean containsValue(Object value) {
        return values.containsValue(value);
    }

    public synchronized Collection<?> values() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(values.values()));
    }

    /** The current values as immutable composite data, which gives equality, hash code and text. */
    private synchronized CompositeData snapshot() {
        try {
            return new CompositeDataSupport(type, (Map<String, ?>) values);
        } catch (OpenDataException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return snapshot().equals(obj);
    }

    @Override
    public int hashCode() {
        return snapshot().hashCode();
    }

    @Override
    public String toString() {
        return snapshot().toString();
    }
}
