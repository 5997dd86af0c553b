// Stand-in for IAIK-JCE (iaik.security.md.SHA): the SHA-1 message digest, done by the JDK.
package iaik.security.md;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA extends MessageDigest {
    private final MessageDigest sha1;

    public SHA() {
        super("SHA-1");
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void engineUpdate(byte input) {
        sha1.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        sha1.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        return sha1.digest();
    }

    @Override
    protected void engineReset() {
        sha1.reset();
    }
}
