/*
 * Builds readable text about keystore entries, keys and X.509 certificates, loads certificates
 * from bytes by trying several encodings in turn, checks that a private key fits a certificate,
 * and turns subject values into ObjectIDs before key-pair generation is passed to the certificate
 * coders. When the class loads, the public static ObjectID fields of the IAIK ObjectID class are
 * read into a registry. That registry is then split into subject and certificate maps by the case
 * of each name's first letter, and two lookup maps are filled along the way. Text output goes from
 * getStringRepresentation(entry) through key and certificate formatters down to getKeySize,
 * listExtensions and the hex helpers. The file also holds constant tables of file extensions,
 * subject-alternative-name labels and directory-name abbreviations.
 */
package com.sap.engine.services.keystore.impl.util;

import com.sap.engine.services.keystore.enums.AlgorithmEnum;
import com.sap.engine.services.keystore.enums.HashFunctionEnum;
import com.sap.engine.services.keystore.exceptions.KeystoreResourceAccessor;
import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.impl.coder.Base64X509CertificateCoder;
import com.sap.engine.services.keystore.impl.coder.CertificateCoder;
import com.sap.engine.services.keystore.impl.coder.PKCS7CertificateCoder;
import com.sap.engine.services.keystore.impl.coder.X509CertificateCoder;
import com.sap.engine.services.keystore.impl.coder.extended.CertificateProperties;
import com.sap.engine.services.keystore.impl.coder.extended.ExtendedCertificateCoder;
import com.sap.engine.services.keystore.impl.coder.extended.OtherNameUPN;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;
import com.sap.tc.logging.SimpleLogger;

import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AVA;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.GeneralName;
import iaik.asn1.structures.Name;
import iaik.asn1.structures.RDN;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.security.cipher.SecretKey;
import iaik.security.dh.DHPrivateKey;
import iaik.security.dh.DHPublicKey;
import iaik.security.dsa.DSAPrivateKey;
import iaik.security.dsa.DSAPublicKey;
import iaik.security.ec.common.AbstractECPrivateKey;
import iaik.security.ec.common.AbstractECPublicKey;
import iaik.security.rsa.RSAPrivateKey;
import iaik.security.rsa.RSAPublicKey;
import iaik.x509.PublicKeyInfo;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.SubjectAltName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * This class contains all utility function related to the KeyStore API.
 * Here various format converters could be found as well.
 * 
 */
public class EntryUtility {

	/**
	 * File-name extensions for certificate requests, certificates and private keys; ".*" marks an
	 * unknown type.
	 */
	public static final String	CSR_PCKS10_TYPE			= ".p10"; //$NON-NLS-1$
	public static final String	CSR_PEM_TYPE			= ".pem"; //$NON-NLS-1$
	public static final String	BASE64_CERT_TYPE		= ".cert"; //$NON-NLS-1$
	public static final String	X509_CERT_TYPE			= ".crt"; //$NON-NLS-1$
	public static final String	UNKNOWN_TYPE			= ".*"; //$NON-NLS-1$
	public static final String	PKCS8_PRIVATE_KEY		= ".p8"; //$NON-NLS-1$
	public static final String	BASE64_PRIVATE_KEY		= ".key"; //$NON-NLS-1$
	public static final String	PKCS12_PRIVATE_KEY		= ".p12"; //$NON-NLS-1$

	/**
	 * The arrays repeat the literal strings rather than naming the constants above, so changing a
	 * constant does not change these arrays.
	 */
	public static final String[]	CSR_FILE_TYPES				= {
		".p10", ".pem", ".*"	//$NON-NLS-1$   //$NON-NLS-2$  //$NON-NLS-3$
	}; 

	public static final String[]	CERTIFICATE_FILE_TYPES		= {
		".cert", ".crt", ".*"   //$NON-NLS-1$   //$NON-NLS-2$  //$NON-NLS-3$
	};

	public static final String[]	PRIVATE_KEY_FILE_TYPES		= { 
		".p8", ".key", ".p12"  //$NON-NLS-1$   //$NON-NLS-2$  //$NON-NLS-3$
	};

	/**
	 * Dotted OID strings in the order country, state, organization, locality, organizational unit,
	 * common name.
	 */
	public static final String[]	DEFAULT_SUBJECT_KEYS		= new String[] {
		ObjectID.country.getID(), 
		ObjectID.stateOrProvince.getID(), 
		ObjectID.organization.getID(), 
		ObjectID.locality.getID(), 
		ObjectID.organizationalUnit.getID(),
		ObjectID.commonName.getID()
	};

	/**
	 * Maps a dotted OID string to its ObjectID for subject attributes. initSubjectOIDs fills it
	 * while OIDS_SUBJECT is being set up, so this field must stay declared above OIDS_SUBJECT;
	 * otherwise it would still be null when that initializer runs.
	 */
	private static Map	subject_property_mapping	= new HashMap();

	/**
	 * Filled by initCertificateOIDs with the same key and value shape; it must stay declared above
	 * OIDS_CERTIFICATE for the same reason.
	 */
	private static Map certificatePropertyMapping = new HashMap();

	/**
	 * Maps a dotted OID string to {name, shortName}. Static fields initialize in textual order, so
	 * this field must come before OIDS_SUBJECT and OIDS_CERTIFICATE, which iterate over it.
	 */
	private static final Hashtable<String, String[]> OIDS_REGISTERED = initRegisteredOIDs();

	/**
	 * Collects the public static ObjectID constants by reflection inside doPrivileged, so the
	 * reflective calls run with this class's own permissions. The result is handed back through
	 * the captured final map, not through run's return value. All errors are swallowed, so the map
	 * can be partial or even empty.
	 */
	@SuppressWarnings("unchecked")
	private static Hashtable<String, String[]> initRegisteredOIDs() {

		final Hashtable<String, String[]> registeredOIDs = new Hashtable<String, String[]>();

		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {

				try {
					// getDeclaredFields also returns non-public and non-ObjectID fields, so the
					// type and modifier checks below filter them out.
					Field[] allFields = ObjectID.class.getDeclaredFields();
					for (int i = 0; i < allFields.length; i++) {

						// Only fields declared with exactly the ObjectID type pass; a field typed
						// as a subclass or as Object is skipped.
						if (allFields[i].getType().equals(ObjectID.class)) {
							int signature;
							signature = allFields[i].getModifiers();
							if (Modifier.isPublic(signature) && Modifier.isStatic(signature)) {
								try {
									// The fields are static, so the argument to get is ignored.
									ObjectID oid = (ObjectID) allFields[i].get(ObjectID.class);
									// A second field with the same dotted ID replaces the earlier
									// entry. A runtime error on any field, such as a null field
									// value, jumps to the outer catch and ends the loop, keeping
									// only the fields read so far.
									registeredOIDs
											.put(oid.getID(), new String[] { oid.getName(),
													oid.getShortName()});
								}
								catch (IllegalAccessException e) {
								}
							}
						}
					}
				}
				catch (Exception e) {
				}
				return null;
			}
		});
		return registeredOIDs;
	}

	@SuppressWarnings("unchecked")
	private static final Map<String, String[]> OIDS_SUBJECT = initSubjectOIDs();

	/**
	 * Keeps the registered OIDs whose long name starts with a lowercase letter and records their
	 * ObjectIDs in subject_property_mapping. Every registered name must be non-null and non-empty,
	 * since charAt(0) runs on each of them during class initialization.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String[]> initSubjectOIDs() {

		Map<String, String[]> subjectOIDs = new HashMap<String, String[]>();
		Iterator<Map.Entry<String, String[]>> i = OIDS_REGISTERED.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, String[]> entry = i.next();
			String key = entry.getKey();
			String[] value = entry.getValue();
			String name = value[0];
			if (Character.isLowerCase(name.charAt(0))) {
				subjectOIDs.put(key, entry.getValue());
				// The ObjectID is looked up again from the dotted string, and that lookup decides
				// the object stored for generateObjectIdArray to reuse.
				ObjectID oid = ObjectID.getObjectID(key);
				subject_property_mapping.put(oid.getID(), oid);
			}
		}

		// Callers get a read-only view of the map, but the String[] values are the same arrays
		// held in OIDS_REGISTERED.
		return Collections.unmodifiableMap(subjectOIDs);
	}

	private static final Map<String, String[]> OIDS_CERTIFICATE = initCertificateOIDs();

	@SuppressWarnings("unchecked")
	private static Map<String, String[]> initCertificateOIDs() {

		Map<String, String[]> certificateOIDs = new HashMap<String, String[]>();
		Iterator<Map.Entry<String, String[]>> i = OIDS_REGISTERED.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, String[]> entry = i.next();
			String key = entry.getKey();
			String[] value = entry.getValue();
			String name = value[0];
			if (Character.isUpperCase(name.charAt(0))) {
				certificateOIDs.put(key, entry.getValue());
				ObjectID oid = ObjectID.getObjectID(key);
				certificatePropertyMapping.put(oid.getID(), oid);
			}
		}

		return Collections.unmodifiableMap(certificateOIDs);
	}

	/**
	 * Returns the live Hashtable itself, so, unlike the two map getters below, changes by the
	 * caller are visible to every later caller.
	 */
	public static Hashtable<String, String[]> getRegisteredOIDs() {
		return OIDS_REGISTERED;
	}

	public static Map<String, String[]> getSubjectOIDs() {
		return OIDS_SUBJECT;
	}

	public static Map<String, String[]> getCertificateOIDs() {
		return OIDS_CERTIFICATE;
	}

	/**
	 * Each input row is {dotted OID string, value} and becomes {ObjectID, value}. The ObjectID
	 * found during registration is reused when there is one; otherwise a new ObjectID is built
	 * from the string. For example, {{ObjectID.commonName.getID(), "host1"}} yields {{the
	 * registered commonName ObjectID, "host1"}}. Only the first two columns are read, so a row
	 * shorter than two elements throws.
	 */
	public static final Object[][] generateObjectIdArray(String[][] values) {

		Object[][] result = new Object[values.length][2];
		for (int i = 0; i < result.length; i++) {
			result[i][0] = subject_property_mapping.get(values[i][0]);
			if (result[i][0] == null) {
				ObjectID oid = new ObjectID(values[i][0]);
				result[i][0] = oid;
			}
			result[i][1] = values[i][1];
		}
		return result;
	}

	/**
	 * For a key entry the first certificate of the chain is used, and for any other entry its
	 * single certificate. An empty chain throws ArrayIndexOutOfBoundsException. The certificate is
	 * re-encoded and parsed as an IAIK X509Certificate so that its subject DN can be walked as an
	 * IAIK Name.
	 */
	public static Properties getDecomposedSubjectDN(KeyStoreSpiEntry entry)
			throws CertificateException, KeyStoreException {
		Certificate cert = (entry.isKeyEntry() ? entry.getCertificateChain()[0] : entry
				.getCertificate());
		byte[] encoded = cert.getEncoded();
		X509Certificate temp = new X509Certificate(encoded);

		return getDecomposedSubjectDN(temp);
	}

	/**
	 * Extracts the Contents of the SubjectDN of a Certificate into a Properties
	 * object.
	 * 
	 */
	private static Properties getDecomposedSubjectDN(X509Certificate cert) {

		// Every AVA of every RDN is stored under its attribute type's name, so a repeated
		// attribute type, such as two organizational units, keeps only the last value met. Values
		// are the AVA value objects as returned, not converted to strings.
		Properties temp = new Properties();
		Name dn = (Name) cert.getSubjectDN();
		AVA ava = null;
		Enumeration e = dn.elements();
		while (e.hasMoreElements()) {
			Enumeration en = ((RDN) e.nextElement()).elements();
			while (en.hasMoreElements()) {
				ava = (AVA) en.nextElement();
				temp.put(ava.getType().getName(), ava.getValue());
			}
		}
		return temp;
	}

	/**
	 * Generates a new Key Entry.
	 * 
	 */
	public static final void generateAndStoreNewEntry(AbstractKeystoreManager keystoreManager,
			String caKeystoreView, String targetKeystoreView, String caEntryAlias,
			String targetEntryAlias, String algorithm, int keySize, Date[] validityPeriod,
			String[][] subjectValues, boolean storeCertificateEntry) throws Exception {

		// The subject rows must be converted to ObjectID pairs first, because the coder takes
		// Object[][] pairs rather than the raw strings.
		Object[][] oids = generateObjectIdArray(subjectValues);

		CertificateCoder.generateAndStoreKeiPair(keystoreManager, caKeystoreView, targetKeystoreView,
				caEntryAlias, targetEntryAlias, algorithm, keySize, validityPeriod, oids, storeCertificateEntry);
	}

	/**
	 * Generates a new Key Entry.
	 * 
	 */
	public static final void generateAndStoreNewExtendedEntry(AbstractKeystoreManager keystoreManager,
			String targetKeystoreView, CertificateProperties certProps) throws Exception {

		// The converted array is stored back on certProps before certProps is passed on, so the
		// coder receives it together with the other properties.
		Object[][] oids = generateObjectIdArray(certProps.getSubjectProps());
		certProps.setSubjectPropsOids(oids);

		ExtendedCertificateCoder.generateAndStoreCertificateKeyPair(keystoreManager, targetKeystoreView, certProps);
	}

	/**
	 * Returns five slots: [0] the full text description, [1] a kind label, [2] the key algorithm
	 * or "N/A", and [3] and [4] the certificate's notBefore and notAfter, or null. A key entry
	 * supplies a certificate only when its key is private and its chain is non-empty, so secret
	 * and public key entries get null dates. Certificates are cast to the IAIK X509Certificate
	 * class, so any other certificate class throws ClassCastException.
	 */
	public static final Object[] getExtendedEntryInfo(KeyStoreEntry entry) throws Exception {

		Object[] data = new Object[5];

		Key key = null;
		X509Certificate cert = null;
		// Built before anything else; for key entries this walks the whole chain, so a null chain
		// fails here first.
		data[0] = getStringRepresentation(entry);

		if (entry.isKeyEntry()) {
			key = entry.getKey();
			if (key instanceof PrivateKey) {
				data[1] = "PRIVATE KEY"; //$NON-NLS-1$
				Certificate[] certs = entry.getCertificateChain();
				if (certs != null && certs.length > 0) {
					cert = (X509Certificate) certs[0];
				}
			} else if (key instanceof SecretKey) {
				data[1] = "SECRET KEY"; //$NON-NLS-1$
			} else {
				data[1] = "PUBLIC KEY"; //$NON-NLS-1$
			}
		} else {
			cert = (X509Certificate) entry.getCertificate();
			if (cert == null) {
				data[1] = "UNKNOWN"; //$NON-NLS-1$
			} else {
				// For certificate entries the algorithm shown in slot [2] comes from the
				// certificate's public key.
				key = cert.getPublicKey();
				data[1] = "CERTIFICATE"; //$NON-NLS-1$
			}
		}
		data[2] = (key == null ? "N/A" : key.getAlgorithm()); //$NON-NLS-1$

		data[3] = (cert == null ? null : cert.getNotBefore());

		data[4] = (cert == null ? null : cert.getNotAfter());

		return data;
	}

	/**
	 * Prints an ASN.1 tree to System.out, one line per node, labelled with a dotted path of child
	 * indexes. With a null start level the root prints with an empty label, its children as "0",
	 * "1", and the children of child 2 as "2.0", "2.1" and so on. Leaves and constructed nodes
	 * print the same line, but only constructed nodes recurse.
	 */
	private static void dumpASN(String currentLevel, ASN1Object node) throws CodingException {

		if (node.isConstructed()) {
			System.out.println(((currentLevel != null) ? currentLevel : "") + ": "
					+ node.getAsnType() + ", |" + node.toString()); //$NON-NLS-1$ //$NON-NLS-2$

			for (int i = 0; i < node.countComponents(); i++) {
				String index = (currentLevel != null) ? currentLevel + "." + i : i + ""; //$NON-NLS-1$ //$NON-NLS-2$
				dumpASN(index, node.getComponentAt(i));
			}
		} else {
			System.out.println(((currentLevel != null) ? currentLevel : "") + ": "
					+ node.getAsnType() + ", |" + node.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * A key entry gives the key block followed by each chain certificate under a numbered
	 * separator line. The chain certificates are formatted with a null date, so they get no entry
	 * header. The chain array must have the runtime type X509Certificate[] for the cast to pass. A
	 * certificate entry gives one certificate block with its creation date.
	 */
	public static final String getStringRepresentation(KeyStoreSpiEntry entry) throws Exception {

		String result = null;
		if (entry.isKeyEntry()) {
			result = getStringRepresentation(entry.getKey(), entry.getCreationDate());
			X509Certificate[] chain = (X509Certificate[]) entry.getCertificateChain();
			for (int i = 0; i < chain.length; i++) {
				result += "\r\nCertificate[" + i + "] ------------------------------------------------------------"; //$NON-NLS-1$ //$NON-NLS-2$
				result += getStringRepresentation(chain[i], null);
			}
		} else {
			result = getStringRepresentation((X509Certificate) entry.getCertificate(), entry
					.getCreationDate());
		}
		return result;
	}

	/**
	 * The public and secret labels are exclusive, but the private check is separate, so a key of
	 * none of the three kinds gets no label and an empty key size. Secret keys also leave the size
	 * empty. A null key throws at getFormat.
	 */
	public static final String getStringRepresentation(Key key, Date creationDate) {

		StringBuffer result = new StringBuffer();
		String keySize = ""; //$NON-NLS-1$
		if (key instanceof PublicKey) {
			result.append("PUBLIC KEY entry"); //$NON-NLS-1$
			keySize = getKeySize((PublicKey) key);
		} else if (key instanceof SecretKey) {
			result.append("SECRET KEY entry"); //$NON-NLS-1$
		}
		if (key instanceof PrivateKey) {
			result.append("PRIVATE KEY entry"); //$NON-NLS-1$
			keySize = getKeySize((PrivateKey) key);
		}
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Creation date                : "); //$NON-NLS-1$
		result.append(getTimeRepresentation(creationDate));
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Version:                     : "); //$NON-NLS-1$
		result.append(key.getFormat());
		result.append(" "); //$NON-NLS-1$
		result.append(key.getAlgorithm());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Key Size                     : "); //$NON-NLS-1$
		result.append(keySize);
		result.append(" "); //$NON-NLS-1$
		return result.toString();
	}

	/**
	 * One-line form "label / format / algorithm / size"; for an RSA public key with a 2048-bit
	 * modulus the last part reads "2048 bits".
	 */
	public static final String getStringRepresentation(Key key) {

		StringBuffer result = new StringBuffer();
		String keySize = ""; //$NON-NLS-1$
		if (key instanceof PublicKey) {
			result.append("PUBLIC KEY"); //$NON-NLS-1$
			keySize = getKeySize((PublicKey) key);
		} else if (key instanceof SecretKey) {
			result.append("SECRET KEY"); //$NON-NLS-1$
		}
		if (key instanceof PrivateKey) {
			result.append("PRIVATE KEY"); //$NON-NLS-1$
			keySize = getKeySize((PrivateKey) key);
		}
		result.append(" / "); //$NON-NLS-1$
		result.append(key.getFormat());
		result.append(" / ");  //$NON-NLS-1$
		result.append(key.getAlgorithm());
		result.append(" / "); //$NON-NLS-1$
		result.append(keySize);
		return result.toString();
	}

	/**
	 * Describes the key held in a PKCS#12 key bag. Format, algorithm and size are read from the
	 * bag's private key, and no creation-date line is written.
	 */
	public static final String getStringRepresentation(KeyBag key) {

		StringBuffer result = new StringBuffer();
		String keySize = ""; //$NON-NLS-1$
		if (key.getPrivateKey() instanceof PublicKey) {
			result.append("PUBLIC KEY entry"); //$NON-NLS-1$
			keySize = getKeySize((PublicKey) key);
		} else if (key.getPrivateKey() instanceof SecretKey) {
			result.append("SECRET KEY entry"); //$NON-NLS-1$
		}
		if (key.getPrivateKey() instanceof PrivateKey) {
			result.append("PRIVATE KEY entry"); //$NON-NLS-1$
			keySize = getKeySize(key.getPrivateKey());
		}
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Version:                    : "); //$NON-NLS-1$
		result.append(key.getPrivateKey().getFormat());
		result.append(" "); //$NON-NLS-1$
		result.append(key.getPrivateKey().getAlgorithm());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Key Size                    : "); //$NON-NLS-1$
		result.append(keySize);
		result.append(" "); //$NON-NLS-1$
		return result.toString();
	}

	/**
	 * Works only for key objects that are IAIK PublicKeyInfo instances; other implementations
	 * throw ClassCastException.
	 */
	public static final ASN1Object getPublicKeyASN(PublicKey publicKey) {
		return ((PublicKeyInfo) publicKey).toASN1Object();
	}

	/**
	 * Determinates the size of the key represented by the given PublicKey
	 * parameter
	 * 
	 */
	public static final String getKeySize(PublicKey publicKey) {
		// DSA and DH sizes are the bit length of the prime p, RSA sizes that of the modulus, and
		// EC sizes come from getKeyLength. A modulus whose highest set bit is bit 2047 gives "2048
		// bits".
		if (publicKey instanceof DSAPublicKey) {
			return Integer.toString(((DSAPublicKey) publicKey).getParams().getP().bitLength())
			+ " bits"; //$NON-NLS-1$
		} else if (publicKey instanceof RSAPublicKey) {
			return Integer.toString(((RSAPublicKey) publicKey).getModulus().bitLength())
							+ " bits"; //$NON-NLS-1$
		} else if (publicKey instanceof DHPublicKey) {
			return Integer.toString(((DHPublicKey) publicKey).getParams().getP().bitLength())
							+ " bits"; //$NON-NLS-1$
		} else if (publicKey instanceof AbstractECPublicKey) {
			return ((AbstractECPublicKey) publicKey).getKeyLength() + " bits";  //$NON-NLS-1$
		}

		// Unknown key types give a single space rather than null, so the callers' string
		// concatenation never prints "null".
		return " "; //$NON-NLS-1$
	}

	/**
	 * Determinates the size of the key represented by the given PrivateKey
	 * parameter
	 * 
	 */
	public static final String getKeySize(PrivateKey privateKey) {
		// Same rules as the public-key overload, applied to the matching private key classes.
		if (privateKey instanceof DSAPrivateKey) {
			return Integer.toString(((DSAPrivateKey) privateKey).getParams().getP().bitLength())
							+ " bits"; //$NON-NLS-1$
		} else if (privateKey instanceof RSAPrivateKey) {
			return Integer.toString(((RSAPrivateKey) privateKey).getModulus().bitLength())
							+ " bits"; //$NON-NLS-1$
		} else if (privateKey instanceof DHPrivateKey) {
			return Integer.toString(((DHPrivateKey) privateKey).getParams().getP().bitLength())
							+ " bits"; //$NON-NLS-1$
		} else if (privateKey instanceof AbstractECPrivateKey) {
			return ((AbstractECPrivateKey) privateKey).getKeyLength() + " bits"; //$NON-NLS-1$
		}
		return " "; //$NON-NLS-1$
	}

	/**
	 * Compact summary: key format, algorithm and size, subject and signature algorithm on one
	 * line, then the extensions. Errors while listing extensions are written into the text instead
	 * of being thrown.
	 */
	public static final String getStringRepresentation(X509Certificate cert) {

		StringBuffer result = new StringBuffer("\r\n"); //$NON-NLS-1$

		result.append(cert.getPublicKey().getFormat());
		result.append(" / "); //$NON-NLS-1$
		result.append(cert.getPublicKey().getAlgorithm());
		result.append(" / "); //$NON-NLS-1$
		result.append(getKeySize(cert.getPublicKey()));
		result.append(" / "); //$NON-NLS-1$
		result.append("Subject: "); //$NON-NLS-1$
		result.append(cert.getSubjectDN());
		result.append(" / "); //$NON-NLS-1$
		result.append(cert.getSignatureAlgorithm());
		result.append("\r\n"); //$NON-NLS-1$

		result.append("Ext: "); //$NON-NLS-1$
		if (cert.hasExtensions()) {
			Object[] criticalExts = cert.getCriticalExtensionOIDs().toArray();
			result.append("\r\n   [critical]"); //$NON-NLS-1$
			try {
				result.append(listExtensions(criticalExts, cert, "     ")); //$NON-NLS-1$
			} catch (X509ExtensionInitException e) {
				result.append(" can't get critical extensions list: " + e); //$NON-NLS-1$
			}

			Object[] nonCriticalExts = cert.getNonCriticalExtensionOIDs().toArray();
			result.append("\r\n   [non-critical]"); //$NON-NLS-1$
			try {
				result.append(listExtensions(nonCriticalExts, cert, "     ")); //$NON-NLS-1$
			} catch (X509ExtensionInitException e) {
				result.append(" can't get non critical extensions list: " + e); //$NON-NLS-1$
			}
		} else {
			result.append("    NONE"); //$NON-NLS-1$
		}

		return result.toString();
	}

	/**
	 * @param cert
	 *            the certificate to describe; null yields "UNKNOWN"
	 * @param creationDate
	 *            creation date of the keystore entry holding the certificate.
	 *            Pass null for certificates of a key entry's chain, in which
	 *            case no entry header is written.
	 * @return multi-line string representation of the certificate
	 */
	public static final String getStringRepresentation(X509Certificate cert, Date creationDate)
			throws X509ExtensionInitException {

		// A null certificate returns before any buffer is built.
		if (cert == null) {
			return "UNKNOWN"; //$NON-NLS-1$
		}

		StringBuffer result = new StringBuffer("\r\n"); //$NON-NLS-1$

		// The entry header appears only when a date is given; chain certificates of key entries
		// pass null here.
		if (creationDate != null) {
			result.append("CERTIFICATE entry: "); //$NON-NLS-1$
			result.append("\r\n"); //$NON-NLS-1$
			result.append("Creation date                : "); //$NON-NLS-1$
			result.append(getTimeRepresentation(creationDate));
			result.append("\r\n"); //$NON-NLS-1$
		}
		result.append("Version                      : "); //$NON-NLS-1$
		result.append("ver."); //$NON-NLS-1$
		result.append(cert.getVersion());
		result.append(" "); //$NON-NLS-1$
		result.append(cert.getPublicKey().getFormat());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Algorithm                    : "); //$NON-NLS-1$
		result.append(cert.getPublicKey().getAlgorithm());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Key Size                     : "); //$NON-NLS-1$
		result.append(getKeySize(cert.getPublicKey()));
		result.append(" "); //$NON-NLS-1$
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Subject name                 : "); //$NON-NLS-1$
		result.append(cert.getSubjectDN());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Issuer name                  : "); //$NON-NLS-1$
		result.append(cert.getIssuerDN());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Serial number                : "); //$NON-NLS-1$
		result.append(cert.getSerialNumber());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Signature Algorithm          : "); //$NON-NLS-1$
		result.append(cert.getSignatureAlgorithm());
		result.append("\r\n"); //$NON-NLS-1$
		result.append("Validity:"); //$NON-NLS-1$
		result.append("\r\n"); //$NON-NLS-1$
		result.append("                  not before : "); //$NON-NLS-1$
		result.append(getTimeRepresentation(cert.getNotBefore()));
		result.append("\r\n"); //$NON-NLS-1$
		result.append("                  not after  : "); //$NON-NLS-1$
		result.append(getTimeRepresentation(cert.getNotAfter()));
		result.append("\r\n"); //$NON-NLS-1$

		// Fingerprint of the public key structure, formatted by dumpBytes as colon-separated
		// uppercase hex.
		result.append("Public key fingerprint       : "); //$NON-NLS-1$
		result.append(getPublicKeyMD5Fingerprint(cert));
		result.append("\r\n"); //$NON-NLS-1$

		result.append("Certificate fingerprint(SHA) : "); //$NON-NLS-1$
		// The SHA fingerprint is formatted the same way through toString(byte[]).
		result.append(toString(cert.getFingerprintSHA()));
		result.append("\r\n"); //$NON-NLS-1$

		result.append("Certificate extensions       : "); //$NON-NLS-1$
		result.append("\r\n"); //$NON-NLS-1$

		// Failures while listing extensions are traced, not thrown, so the caller still gets the
		// rest of the text.
		if (cert.hasExtensions()) {
			Object[] criticalExts = cert.getCriticalExtensionOIDs().toArray();
			result.append("  [critical]\r\n"); //$NON-NLS-1$
			try {
				listExtensions(criticalExts, cert, result);
			} catch (X509ExtensionInitException e) {
				if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
					KeystoreResourceAccessor.traceThrowable(400,
							"listCriticalExtensions: " + criticalExts + ", " + cert, e);  //$NON-NLS-1$//$NON-NLS-2$
				}
			}

			Object[] nonCriticalExts = cert.getNonCriticalExtensionOIDs().toArray();
			result.append("  [non critical]\r\n"); //$NON-NLS-1$
			try {
				listExtensions(nonCriticalExts, cert, result);
			} catch (X509ExtensionInitException e) {
				if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
					KeystoreResourceAccessor.traceThrowable(400,
							"listNonExtensions: " + nonCriticalExts + ", " + cert, e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} else {
			result.append("    NONE"); //$NON-NLS-1$
		}
		return result.toString();
	}

	/**
	 * Each extension OID string is turned back into an ObjectID to get its name. If fetching an
	 * extension fails, the error is traced and the value prints as "null". Each extension adds
	 * "\r\n" + offset + "(name: value)\r\n"; with the offset of five spaces used above, each entry
	 * sits indented on its own line.
	 */
	public static final String listExtensions(Object[] extensions, X509Certificate cert, String offset)
			throws X509ExtensionInitException {
		String result = ""; //$NON-NLS-1$
		for (int i = 0; i < extensions.length; i++) {
			ObjectID key = ObjectID.getObjectID(extensions[i].toString());
			String keyAsStr = key.getName();
			Object ext = null;
			try {
				ext = cert.getExtension(key);
			} catch (Exception e) {
				SimpleLogger.traceThrowable(100, KeyStoreServiceFrame.LOCATION,
						"Wrong content of certificate " + cert.toString()  //$NON-NLS-1$
						+ "\r\n Contains damaged extension " + keyAsStr, e); //$NON-NLS-1$
			}
			String value = (ext == null ? "null" : ext.toString()); //$NON-NLS-1$
			result += "\r\n" + offset + "(" + keyAsStr + ": " + value + ")\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return result;
	}

	/**
	 * Like the String-returning overload, but it appends to the caller's buffer and renders
	 * SubjectAltName entries one per line, six spaces in. Other extensions use their toString.
	 * Each entry is "    name: value", where a found value ends with a line separator and a
	 * missing or failed one prints "null" with no line break.
	 */
	private static final void listExtensions(Object[] extensions, X509Certificate cert, StringBuffer result)
			throws X509ExtensionInitException {
		for (int i = 0; i < extensions.length; i++) {
			ObjectID key = ObjectID.getObjectID(extensions[i].toString());
			String keyAsStr = key.getName();
			V3Extension ext = null;
			try {
				ext = (V3Extension) cert.getExtension(key);
			} catch (Exception e) {
				SimpleLogger.traceThrowable(100, KeyStoreServiceFrame.LOCATION,
						"Wrong content of certificate " + cert.toString() + 	//$NON-NLS-1$
						"\r\n Contains damaged extension " + keyAsStr, e);  //$NON-NLS-1$
			}
			StringBuilder value = new StringBuilder();
			if (ext != null) {
				if (ext instanceof SubjectAltName) {
					Enumeration<GeneralName> names = ((SubjectAltName) ext).getGeneralNames().getNames();
					value.append(System.lineSeparator());
					while (names.hasMoreElements()) {
						GeneralName genName = names.nextElement();
						// Type 0 is the otherName choice, whose value is a SEQUENCE of a type OID
						// and an explicitly tagged value; the code unpacks both by hand.
						if (genName.getType() == 0) {
							SEQUENCE name = (SEQUENCE) genName.getName();
							ObjectID oid = (ObjectID) name.getComponentAt(0);
							StringBuilder otherName = new StringBuilder();
							// The UPN type gets the fixed label "PrincipalName: "; any other type
							// OID is labelled by its registered name.
							if (oid.equals(OtherNameUPN.TYPE_ID)) {
								otherName.append("PrincipalName: ");
							} else {
								otherName.append(oid.getName());
							}
							CON_SPEC spec = (CON_SPEC) name.getComponentAt(1);
							// strip the surrounding delimiters from the printed value
							String otherNameValue = spec.getComponentAt(0).toString().split(" = ")[1];
							// Split at " = ", index [1] keeps only the text between the first and
							// second " = ", and a string with no " = " throws. Trace: "X = 'abc'"
							// splits to "'abc'", dropping the first and last characters then
							// leaves abc.
							otherNameValue = otherNameValue.substring(1);
							otherNameValue = otherNameValue.substring(0, otherNameValue.length() - 1);
							value.append("      ").append(otherName).append(otherNameValue).append(System.lineSeparator());
						} else {
							value.append("      ").append(genName.toString()).append(System.lineSeparator());
						}
					}
				} else {
					value.append(ext.toString()).append(System.lineSeparator());
				}
			}
			result.append("    ");  //$NON-NLS-1$
			result.append(keyAsStr);
			result.append(": ");  //$NON-NLS-1$
			result.append((value.length() == 0 ? "null" : value.toString()));  //$NON-NLS-1$
		}
	}

	/**
	 * Date.toString in the JVM's default zone, followed by the deprecated GMT form in parentheses.
	 * A null date throws at toGMTString.
	 */
	public static final String getTimeRepresentation(Date time) {
		return time + " (" + time.toGMTString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns the fingerprint of the given certificate.
	 * 
	 * @param cert
	 *            the certificate for which the fingerprint is to be obtained
	 * @return the fingerprint
	 */
	public static byte[] getMD5Fingerprint(X509Certificate cert) throws NoSuchAlgorithmException {
		// Returns the IAIK certificate's own fingerprint bytes unchanged.
		return cert.getFingerprint();
	}

	/**
	 * Colon-separated uppercase hex of the whole array; {0x0A, (byte) 0xFF} gives "0A:FF".
	 */
	public static String toString(byte[] byteArray) {
		return toString(byteArray, 0, byteArray.length, ":"); //$NON-NLS-1$
	}

	/**
	 * When off + len runs past the end, len is cut back to what remains: for a 4-byte array with
	 * off 1 and len 10, len becomes 3. The delimiter goes only between bytes, never before the
	 * first one.
	 */
	public static String toString(byte[] byteArray, int off, int len, String delimiter) {
		if (byteArray.length < off + len) {
			len = byteArray.length - off;
		}
		StringBuffer sb = new StringBuffer(2 * len);
		boolean first = true;
		for (int i = 0; i < len; i++) {
			if (first) {
				first = false;
			} else {
				sb.append(delimiter);
			}
			sb.append(toString(byteArray[off + i]));
		}
		return sb.toString();
	}

	/**
	 * The certificate's public key must be an IAIK PublicKeyInfo for the cast to pass.
	 */
	private final static String getPublicKeyMD5Fingerprint(Certificate cert) {
		byte[] fp = ((PublicKeyInfo) cert.getPublicKey()).getFingerprint();
		return dumpBytes(fp, 0, fp.length);
	}

	/**
	 * Returns list of hex byte values delimited by ":"
	 * 
	 */
	public static String dumpBytes(byte[] bytes, int start, int length) {
		// Unlike toString(byte[], ...), this does no clamping, so a range past the array end
		// throws. Values below 16 get a leading zero: {5, (byte) 0xA0} gives "05:A0".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int value = bytes[i + start] & 0xFF;
			buffer.append(((value < 16) ? "0" : "")  //$NON-NLS-1$  //$NON-NLS-2$
										+ Integer.toHexString(value).toUpperCase(
														Locale.ENGLISH)
										+ ((i == length - 1) ? "" : ":")); //$NON-NLS-1$  //$NON-NLS-2$
		}
		return buffer.toString();
	}

	public static String toString(byte b) {
		StringBuffer sb = new StringBuffer(2);
		// Masking before the shift keeps sign extension out for negative bytes: (byte) 0xB7 gives
		// h = 11 and l = 7, so the result is "B7".
		int h = (b & 0xF0) >> 4;
		int l = (b & 0x0F);

		sb.append(new Character((char) (h > 9 ? 'A' + h - 10 : '0' + h)));
		sb.append(new Character((char) (l > 9 ? 'A' + l - 10 : '0' + l)));
		return sb.toString();
	}

	public final static String stacktraceToString(Throwable thr) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The PrintWriter buffers its output, so the flush is needed before the bytes are read.
		// The bytes are written and decoded with the platform default charset.
		PrintWriter printer = new PrintWriter(baos);
		thr.printStackTrace(printer);
		printer.flush();
		return new String(baos.toByteArray());
	}

	public final static void dump(String msg) {
		// Traces at severity 100; callers test isWritable first so that message strings are not
		// built when tracing is off.
		SimpleLogger.trace(100, KeyStoreServiceFrame.LOCATION, msg);
	}

	/**
	 * Reads until end of stream in 256-byte chunks and does not close the stream, which stays the
	 * caller's. An empty stream gives an empty array.
	 */
	public static byte[] readInputStream(InputStream file) throws IOException {

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("readInputStream(" + file + ") {"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int bufferSize = 256;
		byte[] io_buffer = new byte[bufferSize];
		int readBytesCount = -1;

		while ((readBytesCount = file.read(io_buffer)) != -1) {
			out.write(io_buffer, 0, readBytesCount);
			if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
				dump(" read bytes = " + readBytesCount); //$NON-NLS-1$
			}
		}

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("   out.size: " + out.size()); //$NON-NLS-1$
		}

		byte[] res = out.toByteArray();

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("readInputStream } OK: " + res.length); //$NON-NLS-1$
		}

		return res;
	}

	/**
	 * Uses to load certificates from stream
	 * 
	 */
	public static final void loadX509CertificatesFromStream(Vector temp, InputStream stream)
			throws Exception {

		// The loop ends when available() reaches 0, so it relies on available() reporting every
		// remaining byte, as a ByteArrayInputStream does. Each loadCertificate call consumes one
		// certificate, and certificates added before a failure stay in temp.
		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("loadX509CertificatesFromStream { "); //$NON-NLS-1$
		}

		while (stream.available() > 0) {
			if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
				dump("   " + stream.available()); //$NON-NLS-1$
			}
			temp.add(X509CertificateCoder.loadCertificate(stream));
		}

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("loadX509CertificatesFromStream } ok "); //$NON-NLS-1$
		}
	}

	/**
	 * Uses to load certificates from stream
	 */
	public static final void loadBase64CertificatesFromStream(Vector temp, InputStream stream)
			throws Exception {

		// Same loop as the X.509 loader, decoding Base64 certificates one after another.
		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("loadBase64CertificatesFromStream { "); //$NON-NLS-1$
		}

		while (stream.available() > 0) {
			if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
				dump("   " + stream.available()); //$NON-NLS-1$
			}
			temp.add(Base64X509CertificateCoder.loadCertificate(stream));
		}

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("loadBase64CertificatesFromStream } ok "); //$NON-NLS-1$
		}
	}

	/**
	 * Uses to load certificates from stream
	 */
	public static final void loadX509CertificatesFromPKCS7Stream(Vector temp, InputStream stream)
			throws Exception {

		// The whole PKCS#7 chain is decoded in one call and appended in chain order.
		java.security.cert.X509Certificate[] result = PKCS7CertificateCoder.decodeCertificateChain(stream);
		for (int i = 0; i < result.length; i++) {
			temp.add(result[i]);
		}
	}

	/**
	 * Reads the whole stream into memory and delegates to the byte-array overload.
	 */
	public final static Vector loadCertificates(InputStream input) throws Exception {

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("loadCerts { " + input); //$NON-NLS-1$
		}

		Vector temp = new Vector();
		byte[] content = readInputStream(input);

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("loadCerts } OK - " + temp.size()); //$NON-NLS-1$
		}

		return loadCertificates(content);
	}

	/**
	 * Loads the set of certificates contained in the given content. The data
	 * is first read as Base64 encoded certificates. Should that fail, as X.509
	 * encoded certificates. Should that fail too, as a PKCS7 encoded chain.
	 * Several certificates have to be concatenated one after the other, with
	 * no root element and no delimiters between them. All successfully read
	 * certificates are returned as a list.
	 * 
	 */
	public final static Vector loadCertificates(byte[] content) throws Exception {

		// Tries Base64, then X.509, then PKCS#7, giving each try a fresh stream over the same
		// bytes that starts from byte 0. temp is shared by all tries, so certificates read before
		// a failure stay in the result next to those of the next try. A PKCS#7 failure reaches the
		// caller. Empty content makes the Base64 loop end at once and returns an empty Vector with
		// no fallback.
		Vector temp = new Vector();

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump(" read content size = " + content.length); //$NON-NLS-1$
		}

		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(content);
			if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
				dump("  bais1.lenght" + bais.available()); //$NON-NLS-1$
			}

			loadBase64CertificatesFromStream(temp, bais);
		} catch (Exception e) {
			bais = new ByteArrayInputStream(content);
			if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
				dump("  bais2.lenght" + bais.available()); //$NON-NLS-1$
			}

			try {
				loadX509CertificatesFromStream(temp, bais);
			} catch (Exception e2) {
				bais = new ByteArrayInputStream(content);
				if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
					dump("  bais3.lenght" + bais.available()); //$NON-NLS-1$
				}

				loadX509CertificatesFromPKCS7Stream(temp, bais);
			}
		}

		if (SimpleLogger.isWritable(100, KeyStoreServiceFrame.LOCATION)) {
			dump("loadCerts } OK - " + temp.size()); //$NON-NLS-1$
		}
		return temp;
	}

	/**
	 * Signs a fixed text with pk and verifies it with the certificate's public key. It returns
	 * null when they match and returns, rather than throws, an Exception otherwise. DSA keys,
	 * chosen by algorithm name, use DSA; EC private keys use ECDSA with SHA-256; all others use
	 * MD5 with RSA. A pk that is not a PrivateKey fails at the cast, and that failure is returned.
	 */
	public final static Exception verify(Certificate cert, Key pk) {
		try {
			// Signing and verifying use the same bytes, so the platform charset does not change
			// the result.
			byte[] rawdata = "plain_text".getBytes(); //$NON-NLS-1$

			Signature signature = null;
			if (pk.getAlgorithm().equals("DSA")) {
				signature = AlgorithmID.dsa.getSignatureInstance();
			} else if (pk instanceof AbstractECPrivateKey) {
				signature = AlgorithmID.ecdsa_With_SHA256.getSignatureInstance();
			} else {
				signature = AlgorithmID.md5WithRSAEncryption.getSignatureInstance();
			}

			signature.initSign((PrivateKey) pk);
			signature.update(rawdata);
			byte[] signed = signature.sign();

			signature.initVerify(cert.getPublicKey());
			signature.update(rawdata);

			// This mismatch exception is caught below and wrapped, so the returned message reads
			// "Keypair verification failed: java.lang.Exception: Keypair verification failed".
			if (!signature.verify(signed)) {
				throw new Exception("Keypair verification failed"); //$NON-NLS-1$
			}
			return null;
		}
		catch (Exception e) {
			return new Exception("Keypair verification failed: " + e); //$NON-NLS-1$
		}
	}

	/**
	 * Split characters for a directory name of the form CN=a,O=b: entries are divided at the
	 * comma, and each entry's key and value at the equals sign.
	 */
	public static final String	DIRECTORY_NAME_ENTRIES_SEPARATOR	= ",";
	public static final String	DIRECTORY_NAME_PAIR_SEPARATOR		= "=";

	/**
	 * Maps display labels to IAIK GeneralName type constants. It is an anonymous HashMap subclass
	 * filled by an instance initializer, which is why it declares its own serialVersionUID.
	 */
	public static final Map<String, Integer>					SAN_UI_TO_IAIK_MAPPING		= new HashMap<String, Integer>() {

																								private static final long	serialVersionUID	= 5050844768358305104L;

																								{
																									put("Email",
																											GeneralName.rfc822Name);
																									put("DNS Name",
																											GeneralName.dNSName);
																									put("Principal Name",
																											GeneralName.otherName);
																									put("Directory Name",
																											GeneralName.directoryName);

																									put("URI",
																											GeneralName.uniformResourceIdentifier);
																									put("IP Address",
																											GeneralName.iPAddress);
																									put("Registered ID",
																											GeneralName.registeredID);
																								}
																							};

	/**
	 * Must stay below the map it copies, since static fields initialize in order. The labels come
	 * out in HashMap iteration order, not the order in which they were put.
	 */
	public static final String[] SUBJECT_ALTERNATIVE_NAME_PROPERTIES = SAN_UI_TO_IAIK_MAPPING.keySet()
			.toArray(new String[SAN_UI_TO_IAIK_MAPPING.keySet().size()]);

	/**
	 * Each of these four labels is also a key of SAN_UI_TO_IAIK_MAPPING.
	 */
	public static final String[] DEFAULT_SAN_PROPERTIES_UI_TABLE = { "Email", "DNS Name", "Principal Name", "IP Address" };

	/**
	 * Read once from the enums when the class loads.
	 */
	public static final String[]								SUPPORTED_ALGORITHM_NAMES	= AlgorithmEnum
																									.getStringValues();
	public static final String[]								SUPPORTED_HASH_FUNCTIONS	= HashFunctionEnum
																									.getStringValues();

	/**
	 * Maps uppercase directory-name abbreviations to attribute ObjectIDs. HashMap lookups are
	 * case-sensitive, so "cn" finds nothing.
	 */
	public static final Map<String, ObjectID>					DIRECTORY_NAME_MAPPING		= new HashMap<String, ObjectID>() {

																								private static final long	serialVersionUID	= 1L;

																								{
																									put("CN",
																											ObjectID.commonName);
																									put("OU",
																											ObjectID.organizationalUnit);
																									put("O",
																											ObjectID.organization);
																									put("L",
																											ObjectID.locality);
																									put("S",
																											ObjectID.stateOrProvince);
																									put("C",
																											ObjectID.country);
																									put("E",
																											ObjectID.emailAddress);
																									put("SERIALNUMBER",
																											ObjectID.serialNumber);
																									put("GN",
																											ObjectID.givenName);
																									put("SN",
																											ObjectID.surName);
																									put("DC",
																											ObjectID.domainComponent);
																									put("UID",
																											ObjectID.userid);

																								}

																							};

	/**
	 * Same ordering rule as SUBJECT_ALTERNATIVE_NAME_PROPERTIES: declared after its map, with keys
	 * in HashMap iteration order.
	 */
	public static final String[]								DIRECTORY_NAME_KEYS			= DIRECTORY_NAME_MAPPING
																									.keySet()
																									.toArray(
																											new String[DIRECTORY_NAME_MAPPING
																													.keySet()
																													.size()]);

}
