// Stand-in for IAIK-JCE (iaik.security.provider.IAIK): the provider registration; the algorithms are done by the
// JDK's providers. Cipher "RSA" takes IAIK's mode names (ECB, GCM: RSA enciphers one block either way) and hands the
// padding to the JDK's RSA cipher.
package iaik.security.provider;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public class IAIK extends Provider {
    public IAIK() {
        super("IAIK", "1.0", "Stand-in: algorithms by the JDK providers");
        putService(new Service(this, "Cipher", "RSA", RsaCipher.class.getName(), null, null));
    }

    public static void addAsJDK14Provider() {
        if (Security.getProvider("IAIK") == null) {
            Security.addProvider(new IAIK());
        }
    }

    /** RSA over the JDK's "RSA/ECB/&lt;padding&gt;" cipher. */
    public static final class RsaCipher extends CipherSpi {
        private String padding = "PKCS1Padding";
        private Cipher cipher;

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("GCM")) {
                throw new NoSuchAlgorithmException("RSA mode " + mode);
            }
        }

        @Override
        protected void engineSetPadding(String padding) {
            this.padding = padding;
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                cipher = Cipher.getInstance("RSA/ECB/" + padding, "SunJCE");
            } catch (GeneralSecurityException e) {
                throw new InvalidKeyException("RSA with " + padding + ": " + e.getMessage(), e);
            }
            cipher.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException {
            engineInit(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException {
            engineInit(opmode, key, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            return cipher.update(input, offset, length);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset)
                throws ShortBufferException {
            return cipher.update(input, offset, length, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length, output, outputOffset);
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLength) {
            return cipher.getOutputSize(inputLength);
        }

        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher == null ? null : cipher.getParameters();
        }
    }
}
