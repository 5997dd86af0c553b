package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.impl.util.EntryUtility;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.tc.logging.Location;

import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionInitException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.SecretKey;

/**
 * This class is responsible for creating and loading key pairs, that are enclosed in PKCS#12 format.
 */
public class PKCS12Coder
{
  private static final String LS = System.lineSeparator();
  public static final Location LOCATION = Location.getLocation("com.sap.engine.services.keystore");

  /**
   * example for ussage of this class
   */
  public static void main(String[] args) throws Exception, PKCSException, KeyStoreException, X509ExtensionInitException
  {
    IAIK.addAsJDK14Provider();

    // 1 - real example
    InputStream in = new FileInputStream("D:/SUPPORT/Sample User/test_keystore.pfx");
    PKCS12 pkcs12 = new PKCS12(in);
    pkcs12.decrypt("<password>".toCharArray());

    PKCS12KeyBagChain[] keypairs = parseAllKeyPairs(pkcs12);

    KeyStoreEntry entry = null;
    for ( int i=0; i < keypairs.length; i++ )
    {
      System.out.println("\r\n[" + i + "] ----------------------------");
      entry = keypairs[i].covertToKeystoreEntry();
      System.out.println( EntryUtility.getStringRepresentation(entry) );
    }

  }

  /**
   * Parses the bags form the pkcs12 and tries to reconstruct all privateKey-chain pairs
   * @param pkcs12 the decrypted pkcs12 structure.
   * @return an array, containing all parsed out pairs.
   */
  public static PKCS12KeyBagChain[] parseAllKeyPairs(PKCS12 pkcs12)
  {
    KeyBag[] keyBags = pkcs12.getKeyBags();
    CertificateBag[] certBags = pkcs12.getCertificateBags();

    PKCS12KeyBagChain[] result = new PKCS12KeyBagChain[keyBags.length];

    // repack certificates: (impl ex. of PKCS12KeyBagChain )
    KeyBagWrapper[] certs = new KeyBagWrapper[certBags.length];
    for ( int i=0; i < certBags.length; i++ )
    {
      certs[i] = new KeyBagWrapper();
      certs[i].key = certBags[i].getCertificate();
      certs[i].localKeyID = certBags[i].getLocalKeyID();
      certs[i].friendlyName = certBags[i].getFriendlyName();
    }

    for ( int i=0; i < keyBags.length; i++ )
    {
      // repack private key : (impl ex. of PKCS12KeyBagChain)
      result[i] = new PKCS12KeyBagChain();
      result[i].privateKey = new KeyBagWrapper();
      result[i].privateKey.key = keyBags[i].getPrivateKey();
      result[i].privateKey.localKeyID = keyBags[i].getLocalKeyID();
      result[i].privateKey.friendlyName = keyBags[i].getFriendlyName();

      // now find out:
      result[i].cert = PKCS12KeyBagChain.findOwnCertificate( result[i].privateKey, certs );
      if ( result[i].cert == null )
        continue;
      result[i].chain = new KeyBagWrapper[certs.length-1]; // one is its own!

      for ( int k=0, j=0; j < certs.length; j++ )
      {
        if ( !certs[j].key.equals(result[i].cert.key) )
          result[i].chain[k++] = certs[j];
      }

      result[i].orderCertificateChain();
    }

    return result;
  }

  /**
   * Loads keystore entry from PKCS#12 bags and constructs proper bag chain from found objects.
   *
   * @param in source stream
   * @param password password used to decrypt stream
   *
   * @return KeyStoreEntry object, that represents:
   * - a certificate entry, if no private key is found within the source.
   * - a private key entry, if a private key is found.
   *
   * @throws KeyStoreException - if loading fails
   */
  public static KeyStoreSpiEntry loadEntry( InputStream in, char[] password ) throws KeyStoreException
  {
    try
    {
      PKCS12 pkcs12 = new PKCS12(in);
      pkcs12.decrypt(password);

      KeyBag keyBag = pkcs12.getKeyBag();
      List<CertificateBag> certBags = new ArrayList<>(Arrays.asList(pkcs12.getCertificateBags()));
      Iterator<CertificateBag> iter = certBags.iterator();

      if ( keyBag == null )
      {
        Certificate cert = certBags.get( 0 ).getCertificate();
        if ( LOCATION.beDebug() )
          LOCATION.debugT("Loaded certificate: " + (X509Certificate)cert);

        return new KeyStoreEntry(cert);
      }

      // Drop the certificates that carry a local key ID other than the one of the key.
      byte[] keyId = keyBag.getLocalKeyID();
      while ( iter.hasNext() )
      {
        CertificateBag certBag = iter.next();
        if ( certBag.getLocalKeyID() != null && !Arrays.equals(keyId, certBag.getLocalKeyID()) )
          iter.remove();
      }

      PrivateKey pk = keyBag.getPrivateKey();
      Certificate[] certs = certBags.isEmpty() ? new X509Certificate[0] : orderCertificateChain(keyBag, certBags.toArray( new CertificateBag[0]));

      if ( LOCATION.beDebug() )
      {
        StringBuilder message = new StringBuilder();
        message.append("Loaded key pair entry with private key: ").append(pk.hashCode());
        message.append(" and certificate chain: ");
        for ( Certificate cert : certs )
          message.append(cert.getEncoded());
        LOCATION.debugT( message.toString() );
      }

      return new KeyStoreEntry(pk, certs);
    }
    catch (Exception e) {
      throw new KeyStoreException("ID21108: " + e.getMessage());
    }
  }

  /**
   * Loads all key and certificate entries of a PKCS#12 keystore, mapped by alias.
   */
  public static Map<String, KeyStoreSpiEntry> loadEntries(InputStream in, char[] password) throws KeyStoreException
  {
    Map<String, KeyStoreSpiEntry> entries = new HashMap<>();
    try
    {
      KeyStore keystore = KeyStore.getInstance("PKCS12", "SunJSSE");
      keystore.load(in, password);

      Enumeration<String> aliases = keystore.aliases();
      while (aliases.hasMoreElements())
      {
          String alias = aliases.nextElement();
          KeyStoreSpiEntry entry = null;
          if (keystore.isKeyEntry(alias)) {
            entry = loadKeyEntry(password, keystore, alias);
          } else if (keystore.isCertificateEntry(alias)) {
            entry = loadCertificateEntry(keystore, alias);
          }
          if (entry != null) {
            entries.put(alias, entry);
          }
      }
    }
    catch (Exception e) {
      throw new KeyStoreException("ID21108: " + e.getMessage(), e);
    }

    return entries;
  }

  /**
   * Loads keystore entry for a key alias of the keystore.
   *
   * @param password key password
   * @param keystore source keystore
   * @param alias alias of the key entry
   *
   * @return KeyStoreEntry object, that represents the key entry,
   * or null if a private key has no certificate chain.
   */
  private static KeyStoreSpiEntry loadKeyEntry(char[] password, KeyStore keystore, String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
  {
    Certificate[] chain = null;
    Key key;
    try {
      key = keystore.getKey(alias, password);
    }
    catch (UnrecoverableKeyException e) {
      //try to get key without password
      try {
        key = keystore.getKey(alias, null);
      } catch (UnrecoverableKeyException e1) {
        //not successful, report wrong password
        throw new KeyStoreException("Private key password is not correct", e1);
      }
    }
    if (key instanceof PrivateKey)
    {
      chain = keystore.getCertificateChain(alias);
      if (chain == null || chain.length == 0)
      {
         LOCATION.warningT("Cannot load private key " + alias + " without certificate chain");
         return null;
      }

      if (LOCATION.beDebug())
      {
        StringBuilder message = new StringBuilder();
        message.append("Loaded key pair entry with").append(LS);

        message.append("private key: ").append(alias).append(LS);
        message.append("and certificate chain: ").append(LS);

        for ( int i = 0; i < chain.length; i++ )
        {
          message.append("Certificate[").append(i).append("] ------------------------------------------------------------");
          message.append(LS);
          message.append((java.security.cert.X509Certificate) chain[i]);
          message.append(LS);
        }

        LOCATION.debugT( message.toString() );
      }
    }
    else if (key instanceof SecretKey)
    {
      if (LOCATION.beDebug())
      {
        StringBuilder message = new StringBuilder();
        message.append("Loaded secret key entry with").append(LS);
        message.append("secret key: ").append(alias).append(LS);
        LOCATION.debugT(message.toString());
      }
    }
    else if (key instanceof PublicKey)
    {
      if (LOCATION.beDebug())
      {
        StringBuilder message = new StringBuilder();
        message.append("Loaded public key entry with").append(LS);
        message.append("public key: ").append(alias).append(LS);
        LOCATION.debugT(message.toString());
      }
    }

    KeyStoreEntry entry = new KeyStoreEntry(key, chain);
    return entry;
  }

  private static KeyStoreSpiEntry loadCertificateEntry(KeyStore keystore, String alias) throws KeyStoreException
  {
    Certificate certificate = keystore.getCertificate(alias);
    KeyStoreSpiEntry entry = new KeyStoreEntry(certificate);

    if (LOCATION.beDebug())
    {
      LOCATION.debugT("CERTIFICATE entry: " + LS + (java.security.cert.X509Certificate)certificate);
    }

    return entry;
  }

  /**
   * Sets certificates one after another, according to the signature order, starting with the certificate of the
   * private key. An empty array is returned if the resulting chain does not verify.
   */
  private static Certificate[] orderCertificateChain(KeyBag privateKeyBag, CertificateBag[] certBags )
  {
    // repack certificates: (impl ex. of PKCS12KeyBagChain )
    KeyBagWrapper[] certs = new KeyBagWrapper[certBags.length];
    for ( int i=0; i < certBags.length; i++ )
    {
      certs[i] = new KeyBagWrapper();
      certs[i].key = certBags[i].getCertificate();
      certs[i].localKeyID = certBags[i].getLocalKeyID();
      certs[i].friendlyName = certBags[i].getFriendlyName();
    }

    // repack private key : (impl ex. of PKCS12KeyBagChain)
    KeyBagWrapper privateKeyWrapper = new KeyBagWrapper();
    privateKeyWrapper.key = privateKeyBag.getPrivateKey();
    privateKeyWrapper.localKeyID = privateKeyBag.getLocalKeyID();
    privateKeyWrapper.friendlyName = privateKeyBag.getFriendlyName();

    Certificate[] orderedCerts = new X509Certificate[certBags.length];

    KeyBagWrapper ownCert = PKCS12KeyBagChain.findOwnCertificate(privateKeyWrapper, certs);
    orderedCerts[0] = (Certificate) ownCert.key;
    KeyBagWrapper current = ownCert;
    for ( int i=1; i < orderedCerts.length; i++ )
    {
      int issuerPos = PKCS12KeyBagChain.getIssuerPossition(current, certs);
      if ( issuerPos < 0 || certs[issuerPos].key.equals(current.key) )
      {
        orderedCerts = Arrays.copyOf(orderedCerts, i); // the chain ends here; other certificates are not part of it
        break;
      }
      current = certs[issuerPos];
      orderedCerts[i] = (Certificate) current.key;
    }
    for (int i = 0; i < (orderedCerts.length - 1); i++) {
      try {
        orderedCerts[i].verify(orderedCerts[i+1].getPublicKey());
      } catch (Exception e) {
        LOCATION.traceThrowableT(300, "Certificate chain is incorrect", e);
        return new X509Certificate[0];
      }
    }
    return orderedCerts;
  }

  /**
   * Saves key pair entry into outputstream as password encrypted pkcs#12.
   *
   * @param entry key pair entry
   * @param out destination stream
   * @param alias friendly name of the key and base name of the certificates
   * @param password password used to encrypt the pkcs#12
   *
   * @throws KeyStoreException if saving fails
   */
  public static void saveEntry( KeyStoreSpiEntry entry, OutputStream out, String alias, char[] password ) throws KeyStoreException
  {
    PrivateKey pk = (PrivateKey) entry.getKey();
    Certificate[] chain = entry.getCertificateChain();

    // store the key local ID in order to be able to recover it
    byte[] keyID = new BigInteger(64, new Random()).toByteArray();
    KeyBag keyBag = new KeyBag( pk, alias, keyID );

    CertificateBag[] bagChain = new CertificateBag[chain.length];
    if ( bagChain.length > 0 )
    {
      bagChain[0] = new CertificateBag( (X509Certificate) chain[0], alias+"_cert0", keyID );
      for ( int i=1; i < bagChain.length; i++ )
        bagChain[i] = new CertificateBag( (X509Certificate)chain[i], alias+"_cert"+(i), null );
    }

    PKCS12 pkcs12 = null;
    try
    {
      pkcs12 = new PKCS12(keyBag, bagChain);
      pkcs12.encrypt(password);
      pkcs12.writeTo(out);
    }
    catch (Exception ioe) {
      throw new KeyStoreException("ID21108: " + ioe.getMessage(), ioe);
    }
  }

  /**
   * Performs the same as the corresponding <class>saveEntry</class> method, but returns the encoded "byte[]" instead of writing to a stream.
   */
  public static byte[] saveEntry( KeyStoreSpiEntry entry, String alias, char[] password ) throws KeyStoreException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    saveEntry( entry, baos, alias, password );
    return baos.toByteArray();
  }
}
