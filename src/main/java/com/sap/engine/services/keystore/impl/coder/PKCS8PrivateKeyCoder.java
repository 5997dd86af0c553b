package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.lib.lang.array.ByteArray;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.impl.util.EntryUtility;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Implementation of loading the pkcs#8 formatted private key files. Class has two entrances:<br>
 * <li><b>loadEntry(InputStream in)</b> method that loads the entry from the provided inputstream (a private key file)<br>
 *   returns the KeyStoreSpiEntry object that contains the private key and an empty certificate chain.</li>
 * <li><b>loadCompleteEntry(InputStream key_source, InputStream[] chain_sources)</b> method that loads the entry from the provided inputstreams (key and certificate files - order should be known)<br>
 *   returns the KeyStoreSpiEntry object that contains the private key and the certificate chain.</li>
 * <p>
 * Both methods throw KeyStoreException if the entry cannot be loaded.
 */

public class PKCS8PrivateKeyCoder
{
  /**
   * Used for reading a complete entry (private key + certificates)
   */
  public static KeyStoreSpiEntry loadCompleteEntry(InputStream key_source, InputStream[] chain_sources) throws KeyStoreException
  {
    // The key is loaded before any certificate, so a bad key file fails before the chain sources
    // are read.
    PrivateKey pk = loadKey(key_source);
    Certificate[] chain = new Certificate[chain_sources.length];
    for ( int i=0; i < chain.length; i++ )
    {
      // Each source is read fully into memory so the same bytes can be parsed again if the base64
      // attempt fails.
      byte[] content = null;
      try {
        content = readInputStream(chain_sources[i]);
      } catch (Exception e) {
        throw new KeyStoreException( e.toString() );
      }
      try { // try to load as base64 formatted
        chain[i] = Base64X509CertificateCoder.loadCertificate( new ByteArrayInputStream(content) );
      } catch (Exception e) { // try to load as raw (unformatted)
        chain[i] = X509CertificateCoder.loadCertificate( new ByteArrayInputStream(content) );
      }
    }

    // chain_sources[0] must be the certificate matching the key, and each following source the
    // issuer of the one before it. The chain is checked for validity, DN links and signatures
    // before the key match.
    verifyChain(chain);
    EntryUtility.verify(chain[0], pk); // must correspond to the private key

    return new KeyStoreEntry(pk, chain);
  }

  /**
   * Reads until end of stream in 256-byte chunks and returns everything read. An empty stream
   * gives a zero-length array. The stream is not closed here.
   */
  public static byte[] readInputStream(InputStream file) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int bufferSize = 256;
    byte[] io_buffer = new byte[bufferSize];
    int readBytesCount = -1;
    while ( (readBytesCount = file.read(io_buffer)) != -1 )
    {
      out.write(io_buffer, 0, readBytesCount);
    }
    byte[] res = out.toByteArray();
    return res;
  }

  /**
   * Loads pkcs#8 formatted private key from provided inputstream
   *
   * @param in source stream
   *
   * @return an entry containing the loaded private key
   */
  public static KeyStoreSpiEntry loadEntry(InputStream in) throws KeyStoreException
  {
    PrivateKey pk = null;
    pk = loadKey(in);
    // A key-only entry carries a zero-length, non-null chain.
    return new KeyStoreEntry(pk, new Certificate[0]);
  }

  /**
   * Loads private key from the provided inputstream
   */
  public static PrivateKey loadKey(InputStream in) throws KeyStoreException
  {
    byte[] read = null;
    int length = 0;
    PrivateKey pk = null;
    try
    {
      read = readInputStream(in);
    }
    catch (IOException ioe) {
      throw new KeyStoreException("ID21108: " + ioe.getMessage());
    } catch (OutOfMemoryError oome) {
      throw new KeyStoreException("Source stream is corrupted - the entry's size is too big: " + length);
    }
    try {
      // Only DER-encoded PKCS#8 PrivateKeyInfo bytes are accepted. No base64 decoding happens
      // here.
      pk = PrivateKeyInfo.getPrivateKey(read); // IAIK
      return pk;
    } catch (InvalidKeyException e) {
      throw new KeyStoreException("ID21112: Not a PKCS#8 formatted key. " + e.getMessage());
    }
  }

  /**
   * Writes the private key of the entry (wrapper to the saveKey() method)
   */
  public static void saveEntry( KeyStoreSpiEntry entry, OutputStream out ) throws KeyStoreException
  {
    PrivateKey pk = (PrivateKey) entry.getKey();
    saveKey(pk, out);
  }

  /**
   * Writes the key's encoded bytes as they are, without header or base64 wrapping. The stream is
   * neither flushed nor closed.
   */
  public static void saveKey( PrivateKey pk, OutputStream out ) throws KeyStoreException
  {
    byte[] data = null;
    try {
      data = pk.getEncoded();
    }
    catch (Exception e) {
      throw new KeyStoreException("ID21112: Not a PKCS#8 formatted key entry. " + e.getMessage());
    }

    try {
      out.write( data );
    }
    catch (IOException ioe) {
      throw new KeyStoreException("ID21108: " + ioe.getMessage());
    }
  }

  /**
   * Writes the whole entry into one array: element[0] is the private key, the others are the certificates, in corresponding order!
   */
  public static ByteArray[] saveCompleteEntry( KeyStoreSpiEntry entry ) throws KeyStoreException
  {
    Certificate[] chain = entry.getCertificateChain();
    ByteArrayOutputStream[] tempBAOS = new ByteArrayOutputStream[chain.length+1];
    ByteArray[] bytes = new ByteArray[tempBAOS.length];
    for ( int i=0; i < tempBAOS.length; i++ )
      tempBAOS[i] = new ByteArrayOutputStream();

    saveKey ( (PrivateKey)entry.getKey(), tempBAOS[0] );
    bytes[0] = new ByteArray( tempBAOS[0].toByteArray() );

    for ( int i=0; i < chain.length; i++ )
    {
      X509CertificateCoder.saveCertificate( chain[i], tempBAOS[i+1] );
      bytes[i+1] = new ByteArray( tempBAOS[i+1].toByteArray() );
    }

    return bytes;
  }

  /**
   * Writes the whole entry into separate outputstreams, given as parameters
   */
  public static void saveCompleteEntry( KeyStoreSpiEntry entry, OutputStream key_stream, OutputStream[] chain_streams ) throws KeyStoreException
  {
    // chain_streams needs at least as many elements as the chain, and extra streams are left
    // untouched. The key is written first, so a failing certificate write leaves the key already
    // written.
    saveKey( (PrivateKey)entry.getKey(), key_stream );
    Certificate[] chain = entry.getCertificateChain();
    for ( int i=0; i < chain.length; i++ )
      X509CertificateCoder.saveCertificate( chain[i], chain_streams[i] );
  }

  /**
   * Checks every position in turn and throws on the first failure. Each certificate must be
   * currently valid. For i>0, cert[i]'s subject DN must equal cert[i-1]'s issuer DN, and cert[i]'s
   * public key must verify cert[i-1]. An empty chain passes.
   */
  final static public void verifyChain( X509Certificate[] certificateChain ) throws KeyStoreException
  {
    int n = certificateChain.length;

    for ( int i=0; i<n; i++ )
    {
      try {
        certificateChain[i].checkValidity();
      }
      catch (Exception e) {
        throw new KeyStoreException("certificate at [" + i + "] not valid: " + e.toString());
      }

      if ( i>0 )
      {
        // The DN link is checked before the signature, so a mismatched pair is reported with both
        // DNs.
        if ( !certificateChain[i].getSubjectDN().equals(certificateChain[i-1].getIssuerDN()) )
          throw new KeyStoreException("SubjectDN chain broken: certificates [" +(i-1)+ "] and ["+ i +"] not linked correctly" +
            "\r\n" + "cert[" + (i-1) + "] issuer: " + certificateChain[i-1].getIssuerDN() +
            "\r\n" + "cert[" + i + "] subject: " + certificateChain[i].getSubjectDN());
        try {
          certificateChain[i-1].verify(certificateChain[i].getPublicKey());
        }
        catch (Exception e) {
          throw new KeyStoreException("chain broken: certificates [" +(i-1)+ "] and ["+i+"] not linked correctly: " + e);
        }
      }

      // A self-signed certificate is accepted at any position, not only last, if its own key
      // verifies it.
      if ( certificateChain[i].getSubjectDN().equals(certificateChain[i].getIssuerDN()) )
      {
        try {
          certificateChain[i].verify(certificateChain[i].getPublicKey());
        }
        catch (Exception e) {
          throw new KeyStoreException("broken self signed certificate at ["+i+"]: " + e);
        }
      }
    }
  }

  /**
   * Same checks as the X509Certificate[] overload. Every element must be an iaik X509Certificate,
   * and the DN-mismatch message omits the DNs.
   */
  final static public void verifyChain( Certificate[] certificateChain ) throws KeyStoreException
  {
    int n = certificateChain.length;

    for ( int i=0; i<n; i++ )
    {
      try {
        ((X509Certificate)certificateChain[i]).checkValidity();
      }
      catch (Exception e) {
        throw new KeyStoreException("certificate at [" + i + "] not valid: " + e.toString());
      }

      if ( i>0 )
      {
        if ( !((X509Certificate)certificateChain[i]).getSubjectDN().equals(((X509Certificate)certificateChain[i-1]).getIssuerDN()) )
          throw new KeyStoreException("SubjectDN chain broken: certificates [" +(i-1)+ "] and ["+i+"] not linked correctly");
        try {
          certificateChain[i-1].verify(certificateChain[i].getPublicKey());
        }
        catch (Exception e) {
          throw new KeyStoreException("chain broken: certificates [" +(i-1)+ "] and ["+i+"] not linked correctly: " + e);
        }
      }

      if ( ((X509Certificate)certificateChain[i]).getSubjectDN().equals(((X509Certificate)certificateChain[i]).getIssuerDN()) )
      {
        try {
          certificateChain[i].verify(certificateChain[i].getPublicKey());
        }
        catch (Exception e) {
          throw new KeyStoreException("broken self signed certificate at ["+i+"]: " + e);
        }
      }
    }
  }
}
