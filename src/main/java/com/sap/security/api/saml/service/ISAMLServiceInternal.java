package com.sap.security.api.saml.service;

import com.sap.security.api.saml.service.exception.SAMLServiceCallerException;
import com.sap.security.api.saml.service.exception.SAMLServiceException;
import com.sap.security.api.saml.toolkit.assertion.Assertion;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Set;

/**
 * This interface is used for the login module to connect to the SAML service
 * It should not be used by any other application.
 */

public interface ISAMLServiceInternal extends ISAMLService {
	/** Name of this interface */
	public static final String INTERFACE_NAME = "tc~sec~saml~interface";
	
	/** Login type: none */
	public static final String LOGIN_NONE = "NONE";
	/** Login type: SAML */
	public static final String LOGIN_SAML = "SAML";
	/** Login type: mapping */
	public static final String LOGIN_MAPPING = "MAPPING";

	/** All authentication methods */
	public static final String AUTH_ALL = "All";
	/** Authentication with password */
	public static final String AUTH_PASSWORD = "Password";
	/** Authentication with client certificate */
	public static final String AUTH_CERT = "Client Certificate";

	/**
	 * Result holder returned by resolveArtifacts and passed back into getAuthenticationData. As a
	 * member of an interface it is implicitly public and static. Its fields are public and
	 * mutable, and both are null until set.
	 */
	class ResolveArtifactsReturn {
		/** SAML assertions found in the artifact resolution */
		public Assertion[] assertions;
		/** Partner key identifying the SAML partner this assertion originated from */
		public String partnerKey;

		@Override
		public String toString() {
			// assertions must be non-null here, or the loop throws NullPointerException. An empty
			// array prints only the partner key, as in "[PartnerKey: P]" after the class name.
			StringBuffer buffer = new StringBuffer();
			buffer.append(getClass().getName());
			buffer.append("[PartnerKey: " + partnerKey);
			// Each assertion is printed through its own toString with a comma separator. For
			// example, assertions a and b for partner P give "[PartnerKey: P, a, b]" after the
			// class name. A null element prints as "null".
			for (int index = 0; index < assertions.length; index++)
				buffer.append(", " + assertions[index]);
			buffer.append("]");
			return buffer.toString();
		}
	}

	/**
	 * Class that holds all relevant information for authentication of partner
	 * 
	 * @param authenticationInstant    the point in time when the authentication
	 *                                 took place
	 * @param authenticationMethod     authentication method used
	 * @param issuer                   the SAML issuer name
	 * @param nameFormat               the SAML name format
	 * @param nameIdentifier           the identifier of the user
	 * @param nameQualifier            a separate qualifier for the user name
	 * @param partnerKey               the SAML partnerKey used for that
	 *                                 authentication
	 */
	public final class AuthData {
		/**
		 * All fields are public and final, so an AuthData cannot be reassigned once built. The
		 * Date is still the caller's object, though, and can be modified through that reference.
		 */
		public final Date authenticationInstant;
		public final String authenticationMethod;
		public final String issuer;
		public final String nameFormat;
		public final String nameIdentifier;
		public final String nameQualifier;
		public final String partnerKey;

		/**
		 * The argument order differs from both the field order and the javadoc order: partner key,
		 * method, instant, issuer, name identifier, name format, name qualifier. Six of the seven
		 * are Strings, so swapped arguments compile without warning.
		 */
		public AuthData(String myPartnerKey, String myAuthenticationMethod, Date myAuthenticationInstant,
				String myIssuer, String myNameIdentifier, String myNameFormat, String myNameQualifier) {
			// Values are stored as given, with no null or format checks.
			this.authenticationInstant = myAuthenticationInstant;
			this.authenticationMethod = myAuthenticationMethod;
			this.issuer = myIssuer;
			this.nameFormat = myNameFormat;
			this.nameQualifier = myNameQualifier;
			this.nameIdentifier = myNameIdentifier;
			this.partnerKey = myPartnerKey;
		}

		@Override
		public String toString() {
			// Unlike the other toString methods here, this prints no class name and no brackets.
			// Null fields appear as "null".
			return "AuthData: PartnerKey=" + this.partnerKey + ", Issuer=" + this.issuer + ", AuthMethod="
					+ this.authenticationMethod + ", AuthInstant=" + this.authenticationInstant + ", NameFormat="
					+ this.nameFormat + ", NameQualifier=" + this.nameQualifier + ", NameIdentifier="
					+ this.nameIdentifier;
		}
	}

	/**
	 * Retrieves the parameter name of the artifact to be used from the request
	 * 
	 * @return the parameter name of the artifact to be used from the request
	 */
	String getArtifactParameterName();

	/**
	 * Resolves the SAML artifacts into the SAML assertions.
	 * 
	 * @param values     Array of SAML artifacts in their encoded form
	 * @param simulation if a simulation should be done
	 * @return the resolved SAML assertions and the partner key
	 * @throws SAMLServiceCallerException If the given artifacts could not be
	 *                                    resolved due to the caller's input
	 * @throws SAMLServiceException       If there was an internal problem
	 */
	ResolveArtifactsReturn resolveArtifacts(String[] values, boolean simulation)
			throws SAMLServiceCallerException, SAMLServiceException;

	/**
	 * Retrieves the authentication data from the resolved artifacts.
	 * 
	 * @param data Resolving result ({@link ResolveArtifactsReturn}) from previous
	 *             call to {@link #resolveArtifacts(String[], boolean)}.
	 * @return the authentication data for the asserted user
	 * @throws SAMLServiceCallerException If the given data is not usable
	 * @throws SAMLServiceException       If the assertions could not be processed
	 */
	AuthData getAuthenticationData(ResolveArtifactsReturn data) throws SAMLServiceCallerException, SAMLServiceException;

	/**
	 * Initiates an artifact query.
	 * 
	 * @param partnerKey    key of the partner
	 * @param isVerifyQuery flag which selects the kind of query
	 * @param parameter     additional parameter for the query
	 * @return Assertion containing the response
	 * @throws SAMLServiceCallerException In case of a caller or configuration
	 *                                    error
	 * @throws SAMLServiceException       In case of an internal error
	 */
	Assertion artifactQuery(String partnerKey, boolean isVerifyQuery, String parameter)
			throws SAMLServiceCallerException, SAMLServiceException;

	/**
	 * Acts as artifact receiver.
	 * 
	 * @param partnerKey    key of the partner
	 * @param isVerifyQuery flag which selects the kind of query
	 * @return the result as string
	 * @throws SAMLServiceCallerException In case of a caller or configuration
	 *                                    error
	 * @throws SAMLServiceException       In case of an internal error
	 */
	String artifactReceiver(String partnerKey, boolean isVerifyQuery) throws SAMLServiceCallerException, SAMLServiceException;

	/**
	 * Retrieves the list of domains to which a redirection is allowed according to
	 * the SAML service.
	 * 
	 * @return Set of domain names.
	 * @throws SAMLServiceException If there is an internal error in the SAML
	 *                              service
	 */
	Set<String> getAllowedRedirectionDomains() throws SAMLServiceException;

	/**
	 * Stores data for a specific user.
	 * 
	 * @param userId   Identifier of the user
	 * @param category Category within which the value must be stored.
	 * @param key      Reference identifier for this value.
	 * @param value    Value that should be stored.
	 */
	void storeUserValue(String userId, String category, String key, String value);

	/**
	 * Reads a value that was stored before using {@link #storeUserValue(String,
	 * String, String, String)}.
	 * 
	 * @param userId   Identifier of the user.
	 * @param category Category of the value.
	 * @param key      Key for the user value that was stored previously.
	 * @return Stored value.
	 */
	String readUserValue(String userId, String category, String key);

	/**
	 * Creates a new SAML artifact for assertions that should be transferred to the
	 * peer identified by partnerKey.
	 * 
	 * Note: The partner has to be configured for outbound partnerships.
	 * 
	 * @param outboundPartnerKey Key that identifies the partner (retrieved through
	 *                           {@link #getOutboundPartnerKeys()} or similar
	 *                           methods.
	 * @param data               AssertionStoreData instance with the data for the
	 *                           SAML assertion to be created.
	 * @return the redirect to the artifact receiver
	 * @throws SAMLServiceException     If there was an internal exception.
	 */
	ISAMLRedirect createAssertionInternal(String outboundPartnerKey, AssertionStoreData data) throws SAMLServiceException;

	/**
	 * 
	 * @return the rootURL of the SAML provider
	 */
	String getRootURL();

	/**
	 * Creates a SAML SSO configuration.
	 * 
	 * @param out               The writer to return messages or null
	 * @param useHttps          Flag to indicate whether SSL is used for the system
	 * @param machineName       Server machine name
	 * @param instanceNumber    Instance number of the system
	 * @param hostname          Host name of the system
	 * @param mutualCertificate Certificate of the mutual peer
	 * @throws Exception if the configuration could not be created
	 */
	void createSAMLSSOConfiguration(PrintWriter out, boolean useHttps, String machineName, String instanceNumber,
			String hostname, String privateCertAlias, String privateCertPassword, String trustStoreName,
			String mutualPartner, String mutualCertificate, boolean pseudoNameUsesUid, String uOName, String uOoIdName,
			String uOiIdName, String uOiIdValue, String ssrName, String ssrPart, String uidAttribute,
			String rootSourceId, String samlWrapperWDPath, String webDispatchersHostname, boolean useWebDispatcher,
			boolean createDemoRoles, String webDispatcherScheme, String webDispatcherPort, String authenticationLevel,
			String assertionStoreVersion, String samlPath, String ssl_enhanced_mode) throws Exception;

	/**
	 * Removes the SAML SSO demo roles.
	 * 
	 * @param out     The writer to return messages or null
	 * @throws Exception if the roles could not be removed
	 */
	void removeSAMLSSODemoRoles(PrintWriter out) throws Exception;
}
