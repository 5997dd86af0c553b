// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a named CIM element with qualifiers (classes,
// properties, instances, qualifier declarations). clone() copies the element deeply.
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CIMElement implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private final Map<ElementName, CIMQualifier> qualifiers = new LinkedHashMap<>();

    public abstract ElementName getElementName();

    /** Sets (or replaces) the qualifier; null is ignored. */
    public void setQualifier(CIMQualifier qualifier) {
        if (qualifier != null) {
            qualifiers.put(qualifier.getElementName(), qualifier);
        }
    }

    public CIMQualifier getQualifier(ElementName name) {
        return qualifiers.get(name);
    }

    public Collection<CIMQualifier> getQualifiers() {
        return qualifiers.values();
    }

    /** Whether the element has the boolean qualifier with the value true. */
    public boolean isQualifierTrue(ElementName name) {
        CIMQualifier qualifier = qualifiers.get(name);
        return qualifier != null && Boolean.parseBoolean(qualifier.getValue());
    }

    public boolean isKey() {
        return isQualifierTrue(SLDElementNames.Q_Key);
    }

    public boolean isAssociation() {
        return isQualifierTrue(SLDElementNames.Q_Association);
    }

    @Override
    public Object clone() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("CIM element cannot be copied", e);
        }
    }

    @Override
    public String toString() {
        return getElementName().toString();
    }
}
