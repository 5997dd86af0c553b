package com.sap.security.api.saml.toolkit.type;

import com.sap.security.api.saml.toolkit.exception.SAMLToolkitConfigException;
import com.sap.security.api.saml.toolkit.exception.SAMLToolkitMessage;
import com.sap.security.api.saml.toolkit.exception.SAMLToolkitProcessException;
import com.sap.security.core.server.util0.Base64;
import com.sap.security.core.server.util0.HexConvert;
import com.sap.security.core.server.util0.LogUtil;
import com.sap.tc.logging.Location;

import iaik.security.md.SHA;
import iaik.security.random.SecRandom;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

/**
 * Class that represents the SAML artifact of type 1.
 * The SAML artifact is used in the Web Browser Profile.
 * The 40 bytes remainingArtifact look like this:<br>
 * <ul>
 * <li> Byte  0-19: Source ID  (The assertion issuer just chooses this)</li>
 * <li> Byte 20-29: Random Data</li>
 * <li> Byte 30:    Number of contained payload bytes</li>
 * <li> Byte 31-39: Payload bytes</li>
 * </ul>
 * <p>
 * Note that the AssertionArtifactType1 contains 9 bytes payload data
 * rather than 10. One byte is needed for counting the number of bytes
 * in the payload field.
 *
 */
public class AssertionArtifactType1 extends AssertionArtifact {

    private static final Location LOCATION = Location.getLocation(AssertionArtifactType1.class);
    // The 2 byte type code identifying this as a type 1 artifact
    private static final byte[] TYPECODE_1 = {(byte) 0, (byte) 1};

    // The source id of the assertion issuing server
    private byte[] _sourceID = new byte[20];
    // 10 random bytes
    private byte[] _randomNumber = new byte[10];
    // The number of meaningful bytes in the following payload field
    private byte _payloadLength;
    // 9 bytes of transported data
    private byte[] _payload = new byte[9];

    /**
     * Creates a new type 1 SAML artifact whose random data field is filled with random bytes.
     *
     * @exception SAMLToolkitConfigException If the random number generator encounters
     *     an unexpected error
     */
    public AssertionArtifactType1() throws SAMLToolkitConfigException {
        super(TYPECODE_1);

        final String METHOD = "AssertionArtifactType1()";
        try {
            LOCATION.entering(METHOD);

            // Only the random field is filled here; the source ID keeps its initial bytes and the
            // payload stays empty until a setter or storePayload is called.
            SecRandom.getDefault().nextBytes(_randomNumber);
            // The base class needs its remaining bytes before toString can be called, so they are
            // built right away.
            sendToBaseClass();
        } catch (Exception e) {
            // Any failure, including one from the random generator, is reported as a configuration
            // exception rather than a process exception.
            SAMLToolkitConfigException exc = new SAMLToolkitConfigException(e);
            LogUtil.exitMethodWithException(LOCATION, METHOD, exc);
            throw exc;
        } finally {
            LOCATION.exiting();
        }
    }

    /**
     * Constructs this artifact from the given 40 bytes.
     *
     * @param remainingArtifact The 40 bytes for this artifact based on this TYPECODE
     * @exception SAMLToolkitProcessException If the byte length is not 40
     */
    AssertionArtifactType1(byte[] remainingArtifact) throws SAMLToolkitProcessException {
        super(TYPECODE_1);

        // Parsed type 1 artifacts must be exactly 40 bytes: 20 source ID, 10 random, 1 length and
        // 9 payload bytes.
        if (remainingArtifact.length != 40)
            throw new SAMLToolkitProcessException(SAMLToolkitMessage.ID0027_ARTIFACT_LENGTH.create(new Integer(remainingArtifact.length)), null);

        // The base class keeps this array itself, so toString reproduces the received bytes
        // exactly; the fields below hold separate copies.
        setRemainingArtifact(remainingArtifact);

        System.arraycopy(remainingArtifact, 0, _sourceID, 0, 20);
        System.arraycopy(remainingArtifact, 20, _randomNumber, 0, 10);
        // The length byte is taken as received; retrievePayload uses it to size its result.
        _payloadLength = remainingArtifact[30];
        System.arraycopy(remainingArtifact, 31, _payload, 0, 9);
    }

    /**
     * Sets the source ID by preceding source ID Hex number.
     *
     * @param sourceIDHex The source ID Hex String (length is 40 in this case)
     * @exception SAMLToolkitProcessException If the sourceIDHex is no valid Hex text
     */
    public void setSourceIDHex(String sourceIDHex) throws SAMLToolkitProcessException {
        try {
            // A 20-byte source ID is 40 hex characters; other lengths decode but are then rejected
            // by setSourceID.
            byte[] bytes = HexConvert.decode(sourceIDHex);
            setSourceID(bytes);
        } catch (ParseException e) {
            throw new SAMLToolkitProcessException(e);
        }
    }

    /**
     * Sets the source ID by preceding source ID Base64 number.
     *
     * @param sourceIDBase64 The source ID Base64 String (length is 28 in this case)
     * @exception SAMLToolkitProcessException If the sourceIDBase64 is no valid Base64 text
     */
    public void setSourceIDBase64(String sourceIDBase64) throws SAMLToolkitProcessException {
        try {
            // 20 bytes encode to 28 Base64 characters, 7 groups of 4 with one padding character.
            byte[] bytes = com.sap.security.core.server.util0.Base64.decode(sourceIDBase64);
            setSourceID(bytes);
        } catch (ParseException e) {
            throw new SAMLToolkitProcessException(e);
        }
    }

    /**
     * Sets the source ID by preceding 20 bytes.
     *
     * @param sourceID The source ID (an entityID hash should be used in this case)
     * @exception SAMLToolkitProcessException If the sourceID is not 20 bytes long
     */
    private void setSourceID(byte[] sourceID) throws SAMLToolkitProcessException {
        // The source ID occupies bytes 0 to 19 of the remaining artifact, so no other length fits.
        if (sourceID.length != 20) {
            throw new SAMLToolkitProcessException(SAMLToolkitMessage.ID0024_ARTIFACT1_SOURCEID.create(new Integer(sourceID.length)), null);
        }
        System.arraycopy(sourceID, 0, _sourceID, 0, 20);
        // The base class bytes must be rebuilt after every change, or toString would still return
        // the previous artifact.
        sendToBaseClass();
    }

    /**
     * Gets the source ID (for creating it see for example {@link #proposeSourceIDHex(String)}.
     * Note that the source ID can also be retrieved from an artifact instance that has been obtained
     * by {@link AssertionArtifact#getInstance}.
     *
     * @return The Hex number that represents the entityID
     */
    public String getSourceIDHex() {
        return HexConvert.encode(_sourceID);
    }

    /**
     * Put all the non-static fields into base class to make the artifact available for the base class.
     */
    private void sendToBaseClass() {
        // remainingArtifact has a length of 20+10+1+9    = 40
        byte[] remainingArtifact = new byte[_sourceID.length + _randomNumber.length + 1 + _payload.length];

        // Offsets within the 40 bytes: source ID at 0, random data at 20, length byte at 30,
        // payload at 31.
        System.arraycopy(_sourceID, 0, remainingArtifact, 0, _sourceID.length);
        System.arraycopy(_randomNumber, 0, remainingArtifact, _sourceID.length, _randomNumber.length);
        remainingArtifact[_sourceID.length+_randomNumber.length] = _payloadLength;
        System.arraycopy(_payload, 0, remainingArtifact, _sourceID.length+_randomNumber.length+1, _payload.length);
        setRemainingArtifact(remainingArtifact);
    }

    /**
     * Creates a 40 character Hex string that proposes a SHA-1 hash of a valid
     * source ID. Note that the user may equally use any other number he considers to be a valid source ID.
     *
     * @param seed A String that is used to generate the Hex text
     * @return The 40 character Hex text proposal for a source ID
     * @exception SAMLToolkitConfigException If the UTF-8 encoding is not supported
     */
    public static String proposeSourceIDHex(String seed) throws SAMLToolkitConfigException {
        byte[] seedUTF8;
        try {
            // Hashing the UTF-8 bytes keeps the proposal independent of the platform default
            // charset.
            seedUTF8 = seed.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SAMLToolkitConfigException(e);
        }

        SHA sha = new SHA();
        sha.reset();
        // SHA-1 yields 20 bytes, i.e. 40 hex characters, exactly what setSourceIDHex accepts. The
        // same seed always gives the same proposal.
        byte[] digest = sha.digest(seedUTF8);
        return HexConvert.encode(digest);
    }

    /**
     * Stores the payload of the artifact.
     *
     * @param bytes The bytes to be stored (at most 9 bytes)
     * @exception SAMLToolkitProcessException If the payload is too long
     */
    public void storePayload(byte[] bytes) throws SAMLToolkitProcessException {
        // Nine is the size of the payload field; an empty array is allowed and stores an empty
        // payload.
        if (bytes.length > 9)
            throw new SAMLToolkitProcessException(SAMLToolkitMessage.ID0030_ASSERTION_PAYLOAD_TOO_LONG.create(
                    this.getClass().getName(),
                    new Integer(9),
                    new Long(bytes.length)), null);
        // The cast is lossless because the length is at most 9.
        _payloadLength = (byte) bytes.length;
        // Bytes past the new length keep their earlier contents but are not returned by
        // retrievePayload.
        System.arraycopy(bytes, 0, _payload, 0, _payloadLength);
        sendToBaseClass();
    }

    /**
     * Retrieves the stored payload of the artifact.
     *
     * @return The stored payload
     */
    public byte[] retrievePayload() {
        byte[] result = new byte[_payloadLength];
        System.arraycopy(_payload, 0, result, 0, _payloadLength);
        return result;
    }


}
