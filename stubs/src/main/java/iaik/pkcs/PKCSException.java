// Stand-in for IAIK-JCE (iaik.pkcs.PKCSException): a PKCS structure cannot be processed.
package iaik.pkcs;

public class PKCSException extends Exception {
    public PKCSException(String message, Throwable cause) {
        super(message, cause);
    }
}
