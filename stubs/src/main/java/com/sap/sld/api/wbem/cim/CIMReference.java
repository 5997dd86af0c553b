// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): the object path of an instance (class name and key
// values), or of a class when it has no keys, relative to the namespace of the client. Paths are equal when class
// names and key values are.
package com.sap.sld.api.wbem.cim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CIMReference implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class CIMKey implements Serializable {
        private static final long serialVersionUID = 1L;

        private final ElementName name;
        private final String value;

        public CIMKey(ElementName name, String value) {
            this.name = name;
            this.value = value;
        }

        public ElementName getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final ElementName className;
    private final List<CIMKey> keys = new ArrayList<>();

    /**
     * @param host      the host of the object manager (the stand-in's paths are local: null)
     * @param namespace the namespace (the stand-in's paths are relative: null)
     */
    public CIMReference(String host, CIMNamespace namespace, ElementName className) {
        this.className = className;
    }

    public ElementName getClassName() {
        return className;
    }

    public void addKey(ElementName name, String value) {
        keys.add(new CIMKey(name, value));
    }

    public CIMKey getKey(ElementName name) {
        for (CIMKey key : keys) {
            if (key.getName().equals(name)) {
                return key;
            }
        }
        return null;
    }

    public List<CIMKey> getKeys() {
        return keys;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CIMReference && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** ClassName.key1="value1",key2="value2" with class and key names lower-cased and keys sorted. */
    @Override
    public String toString() {
        Map<String, String> sorted = new TreeMap<>();
        keys.forEach(key -> sorted.put(key.getName().toComparableString(), key.getValue()));
        StringBuilder text = new StringBuilder(className.toComparableString());
        String separator = ".";
        for (Map.Entry<String, String> key : sorted.entrySet()) {
            text.append(separator).append(key.getKey()).append("=\"")
                    .append(String.valueOf(key.getValue()).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            separator = ",";
        }
        return text.toString();
    }
}
