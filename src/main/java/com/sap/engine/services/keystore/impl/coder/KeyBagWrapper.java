/*
 * Holds one PKCS#12 bag's content, either a private key or an X.509 certificate, with its local
 * key ID and friendly name. A static check tests whether one wrapped certificate was signed by
 * another, and toString renders the bag as text.
 */
package com.sap.engine.services.keystore.impl.coder;

import com.sap.engine.services.keystore.impl.util.EntryUtility;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;

import iaik.x509.X509Certificate;

import java.security.Key;
import java.security.PrivateKey;

public class KeyBagWrapper
{
  public Object key           = null;
  public byte[] localKeyID    = null;
  public String friendlyName  = null;

  public KeyBagWrapper() {}

  /**
   * Returns true only when cert1's issuer DN equals cert2's subject DN and cert1's signature
   * verifies with cert2's public key. Bad arguments throw, but a failure during the check is
   * dumped and yields false.
   */
  public static final boolean isIssuedBy( KeyBagWrapper cert1, KeyBagWrapper cert2) throws IllegalArgumentException
  {
    if ( cert1 == null || cert1.key == null )
      throw new IllegalArgumentException("First parameter or its key field must be not null");
    if ( cert2 == null || cert2.key == null )
      throw new IllegalArgumentException("Second parameter or its key field must be not null");
    if ( !(cert1.key instanceof X509Certificate) )
      throw new IllegalArgumentException("First parameter should be instance of iaik.x509.X509Certificate");
    if ( !(cert2.key instanceof X509Certificate) )
      throw new IllegalArgumentException("Second parameter should be instance of iaik.x509.X509Certificate");

    try
    {
      X509Certificate sub = (X509Certificate) cert1.key;
      X509Certificate iss = (X509Certificate) cert2.key;
      // The DN comparison runs first, so unrelated pairs skip signature verification.
      if ( !sub.getIssuerDN().equals(iss.getSubjectDN()) )
        return false;
      sub.verify( iss.getPublicKey() );

      return true;
    }
    catch (Exception e)
    {
      KeyStoreServiceFrame.dump(e);
      return false;
    }
  }

  public String toString()
  {
    String label = "(" + ( (localKeyID == null) ? "NULL" : EntryUtility.toString(localKeyID) ) + " , " + friendlyName + ") ";
    if ( key instanceof PrivateKey )
      return label + "\r\n" + EntryUtility.getStringRepresentation( (Key) key );
    // Any key that is not a PrivateKey is cast to X509Certificate here, so another key type throws
    // ClassCastException.
    return label + "\r\n" + EntryUtility.getStringRepresentation( (X509Certificate) key );
  }
}
