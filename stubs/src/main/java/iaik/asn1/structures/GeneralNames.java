// Stand-in for IAIK-JCE (iaik.asn1.structures.GeneralNames): a list of general names.
package iaik.asn1.structures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class GeneralNames {
    private final List<GeneralName> names = new ArrayList<>();

    public void addName(GeneralName name) {
        names.add(name);
    }

    public Enumeration<GeneralName> getNames() {
        return Collections.enumeration(names);
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
