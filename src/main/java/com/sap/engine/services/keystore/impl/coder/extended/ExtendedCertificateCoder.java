package com.sap.engine.services.keystore.impl.coder.extended;

import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.impl.util.EntryUtility;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;
import com.sap.engine.services.keystore.util.AlgorithmUtils;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AVA;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.GeneralName;
import iaik.asn1.structures.GeneralNames;
import iaik.asn1.structures.Name;
import iaik.asn1.structures.RDN;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionException;
import iaik.x509.extensions.SubjectAltName;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;

public class ExtendedCertificateCoder {
	/**
	 * Generates a key pair entry using the algorithm/keysize properties and stores it in keystore.
	 * The CA view/alias (properties CAViewName/CAEntryName) are optional. 
	 * If they are present, the generated entry will be signed with the private key of the CA entry.
	 * If they are not specified, the generated entry will be self-signed.
	 * The certificate parameters (properties Algorithm/KeySize/HashFunction/ValidityPeriod) 
	 * must be given.
	 * The subject (properties SubjectPropsOids/SanProps) are used to build the subject and its alternative names.
	 * The target entry alias (property TargetEntryName) must be given.
	 * The target entry will always store a private key with its certificate chain.
	 * Optionally a separate entry holding just the certificate is stored 
	 * (property StoreCertificateEntryFlag), under the same alias with a -cert suffix.
	 */

	public static void generateAndStoreCertificateKeyPair(AbstractKeystoreManager keystoreManager, String targetKeystoreView, CertificateProperties certProps ) throws KeyStoreException {
		KeyStoreSpiEntry caEntry = null;
		KeyStoreSpiEntry[] result = null;
		
		// Both names are required to look up a CA. Otherwise caEntry stays null and generation
		// takes the self-signed path.
		if (certProps.getCAViewName() != null && certProps.getCAEntryName() != null) {
			try {
				caEntry = keystoreManager.readEntry(certProps.getCAViewName(), certProps.getCAEntryName());
			} catch (KeyStoreException e) {
				// Only the cause's message is kept in the new exception; the original exception is
				// not attached as its cause.
				throw new KeyStoreException("CA keystore entry [" + certProps.getCAEntryName() + "] not found in keystore view [" + certProps.getCAViewName() + "]: " + 
										   (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
			}
		}

		result = generateCertificateKeyPair(caEntry, certProps);

		try {
			// The key entry is written first. If the -cert write below fails, this entry is
			// already stored.
			keystoreManager.writeEntry(targetKeystoreView, certProps.getTargetEntryName(), result[0]);
		} catch (KeyStoreException e) {
			throw new KeyStoreException("new private key entry not saved in keystore view [" + targetKeystoreView + "]: " + 
									   (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
		}
		
		if (certProps.getStoreCertificateEntryFlag()) {
			try {
				// The certificate-only entry goes under the target alias plus "-cert", e.g.
				// "server" becomes "server-cert".
				keystoreManager.writeEntry(targetKeystoreView, certProps.getTargetEntryName() + "-cert", result[1]);
			} catch (KeyStoreException e) {
				throw new KeyStoreException("new certificate key entry not saved in keystore view  [" + targetKeystoreView + "]: " + 
										   (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
			}
		}
	}
	
	/**
	 * Generates a private key/public certificate pair.
	 * @param caEntry A private key/certificate pair which signs the generated public certificate.
	 *        If null, the generated public certificate is self-signed.
	 * @param certProps Generation properties: algorithm, key length, hash, subject, validity 
	 * @return A 2 element array of {@link KeyStoreSpiEntry}:
	 * 	- the first entry is always a private key paired with the certificate chain of the signed public certificate
	 * 	- the second entry is just the public certificate, present only if the store certificate entry flag is set
	 * @throws KeyStoreException
	 */
	public final static KeyStoreSpiEntry[] generateCertificateKeyPair(KeyStoreSpiEntry caEntry, CertificateProperties certProps) throws KeyStoreException {

		X509Certificate x509 = new X509Certificate();
		Name issuer = new Name();
		Name subject = new Name();
		PrivateKey signKey = null; // CA private key or self-signed private key
		KeyPairGenerator generator = null;
		KeyPair keyPair = null;
		Certificate[] certchain = null;
		// The second slot stays null unless the store-certificate flag is set.
		KeyStoreSpiEntry[] result = new KeyStoreSpiEntry[2];
		
		final int KEY_INDEX = 0;
		final int CERTIFICATE_INDEX = 1; 

		// flag to mark self-signed certificate (if no CA is set)
		boolean isSelfSigned = (caEntry == null); 
		
		try {
			generator = KeyPairGenerator.getInstance(certProps.getAlgorithm());
		} catch (NoSuchAlgorithmException e) {
			throw new KeyStoreException("Unknown algorithm: " + e.toString(), e);
		}

		// keySize is unboxed here and must be non-null.
		generator.initialize(certProps.getKeySize());
		keyPair = generator.generateKeyPair();

		// generate certificate serial number
		byte[] bytes = new byte[16];
	    SecureRandom random = new SecureRandom();
		random.nextBytes(bytes);
		// Signum 1 reads the 16 random bytes as a non-negative magnitude. For example, a leading
		// 0xFF byte still gives a positive serial of up to 128 bits.
		x509.setSerialNumber(new BigInteger(1, bytes));

		// set certificate validity
		x509.setValidNotBefore(certProps.getValidityPeriod()[0]);
		x509.setValidNotAfter(certProps.getValidityPeriod()[1]);

		// set the public key 
		try {
			x509.setPublicKey(keyPair.getPublic());
		} catch (InvalidKeyException e) {
			throw new KeyStoreException("Invalid key: " + e.toString(), e); 
		}

		// add the subject properties
		addSubjectProperties(subject, certProps.getSubjectPropsOids());

		// add the subject key identifier extension
		addSubjectKeyIdentifier(x509, keyPair);

		// add the subject alternative name X509 extension
		boolean isSanCritical = subject.isEmpty();
		// The subject must be filled before this point. RFC 5280 requires the SAN extension to be
		// critical when the subject name is empty.
		addSubjectAlternativeName(x509, certProps.getSanProps(), isSanCritical);

		ByteArrayInputStream input = null;
		CertificateFactory cf = null;
		java.security.cert.X509Certificate cert = null;

		X509Certificate issuerCert = null;
		Certificate[] subjectCertChain = null;

		x509.setSubjectDN(subject);

		// set issuer and signature
		if (isSelfSigned) { // if there is no signing authority, then use the self-signing key
			signKey = keyPair.getPrivate();
			x509.setIssuerDN(subject);
		} else {
			try {
				// The CA entry's key must be a PrivateKey, or the cast fails here.
				signKey = (PrivateKey) caEntry.getKey();
			} catch (Exception e) {
				throw new KeyStoreException("CA entry not accessible: " + e.toString(), e);
			}

			certchain = caEntry.getCertificateChain();
			try {
				// Only the first certificate of the CA chain, the CA's own certificate, is parsed.
				// This gives access to its subject as a Name.
				issuerCert = new X509Certificate(certchain[0].getEncoded());
			} catch (CertificateException e) {
				throw new KeyStoreException("CA entry public key not accessible: " + e.toString(), e);
			}
			
			// The issuer is copied AVA by AVA from the CA subject, so the new issuer DN matches
			// the CA subject exactly.
			setIssuer(issuer, (Name) issuerCert.getSubjectDN());
			x509.setIssuerDN(issuer);
		}

		signCertificate(x509, signKey, certProps.getHashFunction());
		
		try {
			// The signed certificate is round-tripped through its encoding so that the returned
			// entries hold a CertificateFactory-produced certificate.
			input = new ByteArrayInputStream( x509.getEncoded() );
		} catch (CertificateEncodingException e) {
			throw new KeyStoreException("public key not serializable: " + e.toString(), e);
		}

		try {
			cf = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			throw new KeyStoreException("could not get instance of X509 certificate factory: " + e.toString(), e);
		}

		try {
			cert = (java.security.cert.X509Certificate) cf.generateCertificate(input);
		} catch (CertificateException e) {
			throw new KeyStoreException("could not generate a X509 certificate: " + e.toString(), e);
		}

		try { 
			input.close();
		} catch (IOException io) {}

		// if a CA entry was provided as argument, the new key entry gets a copy of its certificate chain,
		// with the generated public certificate placed at the beginning of the chain
		if (certchain == null) { // self-signed
			result[KEY_INDEX] = new KeyStoreEntry(keyPair.getPrivate(), new Certificate[] { cert } );
		} else {
			// The new certificate goes first and the CA chain follows, shifted by one. For
			// example, a CA chain of 2 gives a chain of 3.
			subjectCertChain = new Certificate[certchain.length + 1];
			System.arraycopy(certchain, 0, subjectCertChain, 1, certchain.length);
			subjectCertChain[0] = cert;
			result[KEY_INDEX] = new KeyStoreEntry( keyPair.getPrivate(), subjectCertChain );
		}

		if (certProps.getStoreCertificateEntryFlag()) {
			result[CERTIFICATE_INDEX] = new KeyStoreEntry(cert);
		}
		
		return result;
	}

	private final static void addSubjectProperties(Name subject, Object[][] subjectPropsOids) {
		// Each row must be {ObjectID, value}. A null array throws here.
		for (int i = 0; i < subjectPropsOids.length; i++) {
			subject.addRDN((ObjectID) subjectPropsOids[i][0], subjectPropsOids[i][1]);
		}
		
		return;
	}
    
    private final static void addSubjectKeyIdentifier(X509Certificate x509, KeyPair keyPair) throws KeyStoreException {
        try {
            x509.addExtension(new SubjectKeyIdentifier(keyPair.getPublic()));
        } catch (Exception e) {
        	throw new KeyStoreException("required 'SubjectKeyIdentifier' X509 Extension not added: " + e.toString(), e);
        }
        
        return;
    }	
    
	private final static void addSubjectAlternativeName(X509Certificate x509, String[][] sanProps, boolean isCritical) throws KeyStoreException {

    	if (sanProps == null || sanProps.length==0) {
    		return;
    	}
    	
		GeneralNames generalNames = new GeneralNames();
		for (int i=0; i<sanProps.length; i++) {
			String name = sanProps[i][0];
			String val = sanProps[i][1];
			// Blank values are skipped, so an unknown property name is rejected only when its
			// value is non-blank.
			if (!checkForEmptyInput(val)) {
				Integer iaikGeneralNameMapping = EntryUtility.SAN_UI_TO_IAIK_MAPPING.get(name);
				if(iaikGeneralNameMapping == null) {
					throw new KeyStoreException("invalid 'Subject Alternative Name' property name: " + name);
				}
				GeneralName genName = getGeneralName(val, iaikGeneralNameMapping);
				generalNames.addName(genName);
			}
		}
		SubjectAltName subAltName = new SubjectAltName(generalNames);
		subAltName.setCritical(isCritical);
		try {
			x509.addExtension(subAltName);
    	} catch(X509ExtensionException e) {
    		throw new KeyStoreException("'Subject Alternative Name' X509 Extension not added: " + e.toString(), e);
    	}
		
		return;
	}
	
    private static GeneralName getGeneralName(String value, Integer iaikGeneralNameMapping) {
    	GeneralName genName;

        // Values of a registeredID name are parsed as an OID. Values of an otherName are wrapped
        // as a UPN. Other types use the raw string.
        if (iaikGeneralNameMapping == GeneralName.directoryName) {
        	genName = getDirectoryName(value);
        }else if(iaikGeneralNameMapping == GeneralName.registeredID) {
        	genName = new GeneralName(iaikGeneralNameMapping.intValue(), new ObjectID(value));
        }else if(iaikGeneralNameMapping == GeneralName.otherName) {
        	genName = new GeneralName(GeneralName.otherName, new OtherNameUPN(value));
        } else {
        	genName = new GeneralName(iaikGeneralNameMapping.intValue(), value);
        }
        
    	return genName;
    }
    
	
	private final static GeneralName getDirectoryName(String input){
		String[] dirNamePairs = input.split(",");
		Name subject = new Name();
		// The input lists RDNs last to first, so pairs are added from the end. For example,
		// "CN=a,O=b" adds O before CN.
		for(int i=dirNamePairs.length-1; i>=0; i--) { // direction is last to first in the input string
			String[] keyValuePair = dirNamePairs[i].split("=");
			// Pieces without "=" are ignored.
			if(keyValuePair.length==1) {
				continue;
			}
			String key = keyValuePair[0];
			String val = keyValuePair[1];
			if(!checkForEmptyInput(val)) {
				ObjectID objId = EntryUtility.DIRECTORY_NAME_MAPPING.get(key);
				subject.addRDN(objId, val);
			}
		}
		
		return new GeneralName(GeneralName.directoryName, subject);
	}

	private final static void setIssuer(Name issuer, Name name) {
		AVA ava = null;
		Enumeration<?> e = name.elements();
		while (e.hasMoreElements()) {
			Enumeration<?> en = ((RDN) e.nextElement()).elements();
			while (en.hasMoreElements()) {
				ava = (AVA) en.nextElement();
				issuer.addRDN(ava.getType(), ava.getValue());
			}
		}
		
		return;
	}
	
	private final static void signCertificate(X509Certificate x509, PrivateKey signKey, String hashFunctionName) throws KeyStoreException {
        // The signature algorithm follows the signing key. In the CA case that is the CA key's
        // algorithm, not certProps' algorithm.
        String algorithmName = signKey.getAlgorithm();
        
        AlgorithmID algorithmID = AlgorithmUtils.getTransformation(algorithmName, hashFunctionName);

        try {
            x509.sign(algorithmID, signKey);
        } catch (Exception e) {
             throw new KeyStoreException("Sign failed: " + e.toString(), e);
        }
        
        return;
    }
    private static boolean checkForEmptyInput(String input) {
		return input == null || input.trim().isEmpty();
	}

	/**
	 * This returns false only when building the name throws IllegalArgumentException. Other
	 * exceptions propagate.
	 */
	public static boolean isSANPropertyValid(String name, String value){
	    Integer iaikGeneralNameMapping = EntryUtility.SAN_UI_TO_IAIK_MAPPING.get(name);
	    try {
	      getGeneralName(value, iaikGeneralNameMapping);
	      return true;
	    } catch(IllegalArgumentException iae) {
	    	KeyStoreServiceFrame.LOCATION.traceThrowableT(300, "Validation of SAN property {0} failed", new String[] {name}, iae);
	      return false;
	    }
	 }
}
