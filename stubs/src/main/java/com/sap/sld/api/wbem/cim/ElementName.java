// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): the name of a CIM element. CIM names compare without
// regard to case.
package com.sap.sld.api.wbem.cim;

import java.io.Serializable;
import java.util.Locale;

public final class ElementName implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public ElementName(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("A CIM element name must not be empty");
        }
        this.name = name;
    }

    /** The name in the form names are compared in. */
    public String toComparableString() {
        return name.toLowerCase(Locale.ENGLISH);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ElementName && toComparableString().equals(((ElementName) other).toComparableString());
    }

    @Override
    public int hashCode() {
        return toComparableString().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
