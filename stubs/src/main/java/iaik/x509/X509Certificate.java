// Stand-in for IAIK-JCE (iaik.x509.X509Certificate): an X.509 certificate that can also be built and signed.
// Parsed certificates are read by the JDK; building and signing is done with BouncyCastle.
package iaik.x509;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public class X509Certificate extends java.security.cert.X509Certificate {
    private java.security.cert.X509Certificate cert;
    private BigInteger serialNumber;
    private Date notBefore;
    private Date notAfter;
    private PublicKey publicKey;
    private Name subject;
    private Name issuer;
    private final List<V3Extension> extensions = new ArrayList<>();

    /** An empty certificate, to be filled and signed. */
    public X509Certificate() {
    }

    public X509Certificate(byte[] encoded) throws CertificateException {
        cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(encoded));
    }

    public void setSerialNumber(BigInteger serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setValidNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public void setValidNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public void setPublicKey(PublicKey publicKey) throws InvalidKeyException {
        if (publicKey == null || !"X.509".equals(publicKey.getFormat())) {
            throw new InvalidKeyException("public key must be X.509 encoded");
        }
        this.publicKey = publicKey;
    }

    public void setSubjectDN(Name subject) {
        this.subject = subject;
    }

    public void setIssuerDN(Name issuer) {
        this.issuer = issuer;
    }

    public void addExtension(V3Extension extension) throws X509ExtensionException {
        if (cert != null) {
            throw new X509ExtensionException("certificate is already signed");
        }
        extensions.removeIf(e -> e.getObjectID().equals(extension.getObjectID()));
        extensions.add(extension);
    }

    /** Signs the certificate built so far with the issuer's private key. */
    public void sign(AlgorithmID algorithm, PrivateKey issuerKey) throws CertificateException {
        try {
            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(X500Name.getInstance(issuer.getEncoded()),
                    serialNumber, notBefore, notAfter, X500Name.getInstance(subject.getEncoded()),
                    SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
            for (V3Extension extension : extensions) {
                builder.addExtension(new ASN1ObjectIdentifier(extension.getObjectID().getID()), extension.isCritical(),
                        extension.toASN1Value());
            }
            byte[] encoded = builder.build(new JcaContentSignerBuilder(algorithm.getName()).build(issuerKey)).getEncoded();
            cert = new X509Certificate(encoded).cert;
        } catch (CertificateException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateException("certificate cannot be signed: " + e.getMessage(), e);
        }
    }

    private java.security.cert.X509Certificate signed() {
        if (cert == null) {
            throw new IllegalStateException("certificate is not signed yet");
        }
        return cert;
    }

    public boolean hasExtensions() {
        Set<String> critical = signed().getCriticalExtensionOIDs();
        Set<String> nonCritical = cert.getNonCriticalExtensionOIDs();
        return critical != null && !critical.isEmpty() || nonCritical != null && !nonCritical.isEmpty();
    }

    /** The decoded extension, or null if the certificate has none of that kind. */
    public V3Extension getExtension(ObjectID oid) throws X509ExtensionInitException {
        byte[] value = signed().getExtensionValue(oid.getID());
        if (value == null) {
            return null;
        }
        Set<String> critical = cert.getCriticalExtensionOIDs();
        return V3Extension.decode(oid.getID(), ASN1OctetString.getInstance(value).getOctets(),
                critical != null && critical.contains(oid.getID()));
    }

    public byte[] getFingerprint() {
        return digest("MD5");
    }

    public byte[] getFingerprintSHA() {
        return digest("SHA-1");
    }

    private byte[] digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(getEncoded());
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSignatureAlgorithm() {
        return signed().getSigAlgName();
    }

    @Override
    public Principal getSubjectDN() {
        return cert == null ? subject : new Name(cert.getSubjectX500Principal().getEncoded());
    }

    @Override
    public Principal getIssuerDN() {
        return cert == null ? issuer : new Name(cert.getIssuerX500Principal().getEncoded());
    }

    @Override
    public X500Principal getSubjectX500Principal() {
        return signed().getSubjectX500Principal();
    }

    @Override
    public X500Principal getIssuerX500Principal() {
        return signed().getIssuerX500Principal();
    }

    @Override
    public PublicKey getPublicKey() {
        return PublicKeyInfo.wrap(cert == null ? publicKey : cert.getPublicKey());
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        signed().checkValidity();
    }

    @Override
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        signed().checkValidity(date);
    }

    @Override
    public int getVersion() {
        return signed().getVersion();
    }

    @Override
    public BigInteger getSerialNumber() {
        return cert == null ? serialNumber : cert.getSerialNumber();
    }

    @Override
    public Date getNotBefore() {
        return cert == null ? notBefore : cert.getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        return cert == null ? notAfter : cert.getNotAfter();
    }

    @Override
    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return signed().getTBSCertificate();
    }

    @Override
    public byte[] getSignature() {
        return signed().getSignature();
    }

    @Override
    public String getSigAlgName() {
        return signed().getSigAlgName();
    }

    @Override
    public String getSigAlgOID() {
        return signed().getSigAlgOID();
    }

    @Override
    public byte[] getSigAlgParams() {
        return signed().getSigAlgParams();
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        return signed().getIssuerUniqueID();
    }

    @Override
    public boolean[] getSubjectUniqueID() {
        return signed().getSubjectUniqueID();
    }

    @Override
    public boolean[] getKeyUsage() {
        return signed().getKeyUsage();
    }

    @Override
    public int getBasicConstraints() {
        return signed().getBasicConstraints();
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        if (cert == null) {
            throw new CertificateEncodingException("certificate is not signed yet");
        }
        return cert.getEncoded();
    }

    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        signed().verify(key);
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        signed().verify(key, sigProvider);
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return signed().hasUnsupportedCriticalExtension();
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return signed().getCriticalExtensionOIDs();
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return signed().getNonCriticalExtensionOIDs();
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return signed().getExtensionValue(oid);
    }

    @Override
    public String toString() {
        return cert == null ? "unsigned certificate for " + subject : cert.toString();
    }
}
