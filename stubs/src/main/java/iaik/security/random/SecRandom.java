// Stand-in for IAIK-JCE (iaik.security.random.SecRandom): the default secure random source, the JDK's.
package iaik.security.random;

import java.security.SecureRandom;

public class SecRandom extends SecureRandom {
    private static final SecRandom DEFAULT = new SecRandom();

    public static SecRandom getDefault() {
        return DEFAULT;
    }
}
