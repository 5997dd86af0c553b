// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.cim): a CIM model document: groups of qualifier
// declarations, classes and instances.
package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CIMDeclaration {
    public static class CIMGroup {
        private final List<CIMElement> objects = new ArrayList<>();

        public void add(CIMElement element) {
            objects.add(element);
        }

        public Iterator<CIMElement> iterateObjects() {
            return objects.iterator();
        }
    }

    private final List<CIMGroup> groups = new ArrayList<>();

    public CIMGroup newGroup() {
        CIMGroup group = new CIMGroup();
        groups.add(group);
        return group;
    }

    public Iterator<CIMGroup> iterateGroups() {
        return groups.iterator();
    }
}
