// Stand-in for IAIK-JCE (iaik.security.provider.IAIK): the provider registration; the algorithms are done by the
// JDK's providers.
package iaik.security.provider;

import java.security.Provider;
import java.security.Security;

public class IAIK extends Provider {
    public IAIK() {
        super("IAIK", "1.0", "Stand-in: algorithms by the JDK providers");
    }

    public static void addAsJDK14Provider() {
        if (Security.getProvider("IAIK") == null) {
            Security.addProvider(new IAIK());
        }
    }
}
