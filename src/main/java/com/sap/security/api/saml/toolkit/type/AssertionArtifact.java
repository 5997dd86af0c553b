package com.sap.security.api.saml.toolkit.type;

import com.sap.security.api.saml.toolkit.exception.SAMLToolkitMessage;
import com.sap.security.api.saml.toolkit.exception.SAMLToolkitProcessException;
import com.sap.security.core.server.util0.Base64;
import com.sap.security.core.server.util0.LogUtil;
import com.sap.tc.logging.Location;

/**
 * Class that represents the SAML artifact.
 * The SAML artifact is a structure that can be included into the return URL of a browser response.
 * The web services the artifact is sent to use this artifact to receive the assertions
 * via backchannel i.e. HTTP requests.
 * <p>
 *
 */
public abstract class AssertionArtifact {

    private static final Location LOCATION = Location.getLocation(AssertionArtifact.class);
    // SAML type code to distinguish artifact compositions
    private byte[] _typeCode;
    // The remaining artifact content is delegated to the artifact classes.
    // Only they know how it looks like.
    // However, to make me usable in contexts, that don't know the type code,
    // I have to provide these artifact part.
    private byte[] _remainingArtifact;

    /**
     * Constructs a new SAML artifact that contains the given type code.
     * To be called by subclasses.
     * The <code>_remainingArtifact</code> still need to be set externally by means of the method setRemainingArtifact.
     *
     * @param typeCode The SAML type code
     */
    protected  AssertionArtifact(byte[] typeCode) {
        _typeCode = typeCode;
    }

    /**
     * Setter method to be called by subclasses.
     *
     * @param remainingArtifact All bytes after the type code.
     */
    protected void setRemainingArtifact(byte[] remainingArtifact) {
        _remainingArtifact = remainingArtifact;
    }

    /**
     * Constructs an instance of the artifact from the given onesided Base64 String.
     * Note that this method can also generate an instance of any of the subclasses
     * {@link AssertionArtifactType1} or {@link AssertionArtifactType2} which
     * can be casted back to the instance type if necessary.
     *
     * @param artifactBase64 A onesided Base64 text that should contain a valid SAML artifact
     * @return The artifact instance
     * @exception SAMLToolkitProcessException If the artifactBase64 is not decodable
     *     or its type code is unsupported
     */
    public static AssertionArtifact getInstance(String artifactBase64) throws SAMLToolkitProcessException {
        final String METHOD = "getInstance()";
        AssertionArtifact result = null;
        try {
            LOCATION.entering(METHOD, new Object[]{artifactBase64});

            byte[] bytes = Base64.decode(artifactBase64);

            // The first two bytes are the type code, so anything shorter cannot be dispatched to a
            // subclass.
            if (bytes.length < 2)
                throw new SAMLToolkitProcessException(SAMLToolkitMessage.ID0026_BYTESEQUENCE_TOO_SHORT.create(artifactBase64), null);

            // Only the byte pairs 0,1 and 0,2 yield 1 or 2 here; every other pair, including ones
            // with negative signed bytes, reaches the default branch.
            int typeCode = 256 * bytes[0] + bytes[1];

            byte[] remaining;

            switch (typeCode) {
                case 1:
                    // The subclass receives everything after the type code and checks its own
                    // length: exactly 40 bytes for type 1, at least 20 for type 2.
                    remaining = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 2, remaining, 0, remaining.length);
                    result = new AssertionArtifactType1(remaining);
                    return result;
                case 2:
                    remaining = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 2, remaining, 0, remaining.length);
                    result = new AssertionArtifactType2(remaining);
                    return result;
                default:
                    throw new SAMLToolkitProcessException(SAMLToolkitMessage.ID0025_UNKONWN_TYPECODE.create(
                            artifactBase64,
                            new Byte(bytes[0]),
                            new Byte(bytes[1])), null);
            }
        } catch (SAMLToolkitProcessException  e) {
            // Process exceptions raised above are rethrown unchanged; only other failures, such as
            // a Base64 decoding error, are wrapped by the next branch.
            LogUtil.exitMethodWithException(LOCATION, METHOD, e);
            throw e;
        } catch (Exception e) {
            SAMLToolkitProcessException  exc = new SAMLToolkitProcessException(e);
            LogUtil.exitMethodWithException(LOCATION, METHOD, exc);
            throw exc;
        } finally {
            // Runs after a return as well, so the log shows the created artifact, or null when an
            // exception was thrown.
            LOCATION.exiting(result);
        }
    }

    /**
     * Generates a onesided Base64 text representation of this artifact.
     *
     * @return The onesided Base64 text representation
     */
    public String toString() {
        // Type code plus remaining bytes; for type 1 this is 2 + 40 = 42 bytes, which Base64
        // encodes to 56 characters.
        byte[] artifactBytes = new byte[_typeCode.length + _remainingArtifact.length];
        System.arraycopy(_typeCode, 0, artifactBytes, 0, _typeCode.length);
        System.arraycopy(_remainingArtifact, 0, artifactBytes, _typeCode.length, _remainingArtifact.length);

        // Do not apply any line breaking to guarantee atomic artifact strings
        String artifactString = Base64.encode(artifactBytes, 0);

        return artifactString;
    }

    /**
     * Stores the payload of the artifact.
     *
     * @param bytes The bytes to be stored. If maximum length is exceeded,
     *     SAMLToolkitProcessException is thrown
     * @exception SAMLToolkitProcessException If the payload is too long.
     */
    public abstract void storePayload(byte[] bytes) throws SAMLToolkitProcessException;

    /**
    * Retrieves the stored payload of the artifact.
    *
    * @return The stored payload
    */
    public abstract byte[] retrievePayload();

}
