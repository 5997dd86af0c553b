// Stand-in for IAIK-JCE (iaik.pkcs.pkcs12.CertificateBag): a certificate of a PKCS#12 file with its attributes.
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

public class CertificateBag {
    private final X509Certificate certificate;
    private final String friendlyName;
    private final byte[] localKeyID;

    public CertificateBag(X509Certificate certificate, String friendlyName, byte[] localKeyID) {
        this.certificate = certificate;
        this.friendlyName = friendlyName;
        this.localKeyID = localKeyID;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public byte[] getLocalKeyID() {
        return localKeyID;
    }
}
