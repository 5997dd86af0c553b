// Stand-in for IAIK-JCE (iaik.asn1.structures.RDN): a relative distinguished name, a set of AVAs.
package iaik.asn1.structures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class RDN {
    final List<AVA> avas = new ArrayList<>();

    public Enumeration<AVA> elements() {
        return Collections.enumeration(avas);
    }
}
