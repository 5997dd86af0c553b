// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.client): ordering of class lists for import.
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.ElementName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WBEMListUtil {
    /** A class that must come after another one, beside its superclass and the classes it refers to. */
    public static class ClassPrerequisite {
        private final ElementName cimClass;
        private final ElementName prerequisite;

        public ClassPrerequisite(ElementName cimClass, ElementName prerequisite) {
            this.cimClass = cimClass;
            this.prerequisite = prerequisite;
        }
    }

    private WBEMListUtil() {
    }

    /** Orders the list so that each class comes after its superclass, its reference classes and prerequisites. */
    public static void sortClassesByDependencies(List<CIMClass> classes, ClassPrerequisite[] prerequisites) {
        Map<ElementName, CIMClass> byName = new LinkedHashMap<>();
        classes.forEach(c -> byName.put(c.getElementName(), c));
        List<CIMClass> sorted = new ArrayList<>();
        Set<ElementName> visited = new HashSet<>();
        for (CIMClass cimClass : classes) {
            visit(cimClass, byName, prerequisites, visited, sorted);
        }
        classes.clear();
        classes.addAll(sorted);
    }

    private static void visit(CIMClass cimClass, Map<ElementName, CIMClass> byName, ClassPrerequisite[] prerequisites,
                              Set<ElementName> visited, List<CIMClass> sorted) {
        if (!visited.add(cimClass.getElementName())) {
            return;
        }
        List<ElementName> before = new ArrayList<>();
        before.add(cimClass.getSuperClass());
        for (Iterator<CIMBaseProperty> it = cimClass.iterateProperties(CIMBaseProperty.Kind.REFERENCE); it.hasNext(); ) {
            before.add(((CIMPropertyReference) it.next()).getReferenceClass());
        }
        for (ClassPrerequisite prerequisite : prerequisites) {
            if (prerequisite != null && prerequisite.cimClass.equals(cimClass.getElementName())) {
                before.add(prerequisite.prerequisite);
            }
        }
        for (ElementName name : before) {
            CIMClass other = name == null ? null : byName.get(name);
            if (other != null) {
                visit(other, byName, prerequisites, visited, sorted);
            }
        }
        sorted.add(cimClass);
    }
}
