// Stand-in for IAIK ECCelerate (iaik.security.ec.provider.ECCelerate): the provider registration; elliptic curve
// work is done by the JDK's providers.
package iaik.security.ec.provider;

import java.security.Provider;

public class ECCelerate extends Provider {
    public ECCelerate() {
        super("IAIK ECCelerate", "1.0", "Stand-in: elliptic curves by the JDK providers");
    }
}
