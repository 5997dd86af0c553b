package com.sap.security.api.saml.toolkit.type;

import com.sap.security.api.saml.toolkit.exception.SAMLToolkitMessage;
import com.sap.security.api.saml.toolkit.exception.SAMLToolkitProcessException;

import iaik.security.random.SecRandom;

import java.io.UnsupportedEncodingException;

/**
 * Class that represents the SAML artifact of type 2.
 * The SAML artifact is used in the Web Browser Profile.
 * The remainingArtifact of at least 20 bytes looks like this:<br>
 * <ul>
 * <li> Byte  0-9:  Random Data</li>
 * <li> Byte 10:    Number of contained payload bytes</li>
 * <li> Byte 11-19: Payload bytes</li>
 * <li> Byte 20-:   responderURI bytes (UTF-8)</li>
 * </ul>
 * <p>
 * Note that the AssertionArtifactType2 may contain 9 bytes payload data
 * rather than 10. One byte is needed for counting the number of bytes
 * in the payload field.
 *
 */
public class AssertionArtifactType2 extends AssertionArtifact {

    // The 2 byte type code identifying this as a type 2 artifact
    private static final byte[] TYPECODE_2 = {(byte) 0, (byte) 2};

    private String _responderURI;
    // 10 random bytes
    private byte[] _randomNumber = new byte[10];
    // The number of meaningful bytes in the following payload field
    private byte _payloadLength;
    // 0-9 bytes of transported data
    private byte[] _payload = new byte[9];

    /**
     * Creates a new type 2 SAML artifact whose random data field is filled with random bytes.
     *
     * @param responderURI The artifact responder URI
     */
    public AssertionArtifactType2(String responderURI) {
        super(TYPECODE_2);
        _responderURI = responderURI;

        // The payload starts empty until storePayload is called.
        SecRandom.getDefault().nextBytes(_randomNumber);
        sendToBaseClass();
    }

    /**
     * Constructs this artifact from the given bytes.
     *
     * @param remainingArtifact The bytes for this artifact based on this TYPECODE
     * @exception SAMLToolkitProcessException If the byte length less than 20 or the responderURI
     *            is no valid UTF-8 text
     */
    AssertionArtifactType2(byte[] remainingArtifact) throws SAMLToolkitProcessException {
        super(TYPECODE_2);

        // Ten random bytes, one length byte and nine payload bytes are fixed; the responder URI
        // fills whatever follows, possibly nothing.
        if (remainingArtifact.length < 20)
            throw new SAMLToolkitProcessException(SAMLToolkitMessage.ID0031_ARTIFACT2_LENGTH.create(new Integer(remainingArtifact.length)), null);

        // The received array is kept as is, so toString reproduces it byte for byte.
        setRemainingArtifact(remainingArtifact);

        System.arraycopy(remainingArtifact, 0, _randomNumber, 0, 10);
        _payloadLength = remainingArtifact[10];
        System.arraycopy(remainingArtifact, 11, _payload, 0, 9);

        // Exactly 20 bytes give an empty responder URI; a 9-character ASCII URI would give 29
        // bytes.
        byte[] responderURIBytes = new byte[remainingArtifact.length - 20];
        System.arraycopy(remainingArtifact, 20, responderURIBytes, 0,
                remainingArtifact.length - 20);

        try {
            // Malformed UTF-8 sequences are replaced by the String constructor rather than raising
            // an exception.
            _responderURI = new String(responderURIBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SAMLToolkitProcessException(e);
        }
    }



    /**
     * Stores the payload of the artifact.
     *
     * @param bytes The bytes to be stored (at most 9 bytes)
     * @exception SAMLToolkitProcessException If the payload is too long
     */
    public void storePayload(byte[] bytes) throws SAMLToolkitProcessException {
        if (bytes.length > 9)
            throw new SAMLToolkitProcessException(SAMLToolkitMessage.ID0030_ASSERTION_PAYLOAD_TOO_LONG.create(
                    this.getClass().getName(),
                    new Integer(9),
                    new Long(bytes.length)), null);
        // The cast is lossless because the length is at most 9; bytes beyond it keep earlier
        // contents and are ignored on retrieval.
        _payloadLength = (byte) bytes.length;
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



    /**
     * Put all the non-static fields into base class to make the artifact available for the base class.
     */
    private void sendToBaseClass() {

        byte[] responderURIBytes;
        try {
            // The URI is re-encoded on every rebuild, so the artifact length follows its UTF-8
            // byte count, not its character count.
            responderURIBytes = _responderURI.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8.
            throw new RuntimeException(e);
        }

        byte[] remainingArtifact = new byte[_randomNumber.length + 1 + _payload.length + responderURIBytes.length];

        // remainingArtifact has a length of 10+1+9     = 20 fixed bytes
        //                                   responderURI.length URI specific bytes
        System.arraycopy(_randomNumber, 0, remainingArtifact, 0, _randomNumber.length);
        // Offsets: length byte at 10, payload at 11, responder URI from 20 onward.
        remainingArtifact[_randomNumber.length] = _payloadLength;
        System.arraycopy(_payload, 0, remainingArtifact, _randomNumber.length+1, _payload.length);
        System.arraycopy(responderURIBytes, 0, remainingArtifact, _randomNumber.length+1+_payload.length, responderURIBytes.length);
        setRemainingArtifact(remainingArtifact);
    }

    /**
     * Returns the responder URI of this SAML artifact.
     *
     * @return The responder URI
     */
    public String getResponderURI() {
        return _responderURI;
    }

}
