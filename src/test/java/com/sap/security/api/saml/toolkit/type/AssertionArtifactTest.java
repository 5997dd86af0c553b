package com.sap.security.api.saml.toolkit.type;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.api.saml.toolkit.exception.SAMLToolkitMessage;
import com.sap.security.api.saml.toolkit.exception.SAMLToolkitProcessException;
import com.sap.security.core.server.util0.IDMessage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class AssertionArtifactTest {

    @Test
    void type1ArtifactIsEncodedAndDecoded() throws Exception {
        String sourceId = AssertionArtifactType1.proposeSourceIDHex("https://idp.example/saml");
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1")
                .digest("https://idp.example/saml".getBytes(StandardCharsets.UTF_8))), sourceId);

        AssertionArtifactType1 artifact = new AssertionArtifactType1();
        artifact.setSourceIDHex(sourceId);
        artifact.storePayload(new byte[] {7, 8, 9});
        String text = artifact.toString();
        byte[] bytes = Base64.getDecoder().decode(text);
        assertEquals(42, bytes.length);
        assertEquals(1, bytes[1]);

        AssertionArtifact decoded = AssertionArtifact.getInstance(text);
        AssertionArtifactType1 type1 = assertInstanceOf(AssertionArtifactType1.class, decoded);
        assertEquals(sourceId, type1.getSourceIDHex());
        assertArrayEquals(new byte[] {7, 8, 9}, type1.retrievePayload());
        assertEquals(text, decoded.toString());
        // random data differ between artifacts of the same source
        AssertionArtifactType1 other = new AssertionArtifactType1();
        other.setSourceIDBase64(Base64.getEncoder().encodeToString(HexFormat.of().parseHex(sourceId)));
        assertEquals(sourceId, other.getSourceIDHex());
        assertNotEquals(text, other.toString());
    }

    @Test
    void type2ArtifactKeepsTheResponderUri() throws Exception {
        AssertionArtifactType2 artifact = new AssertionArtifactType2("https://idp.example/ärtifact");
        artifact.storePayload(new byte[9]);
        AssertionArtifactType2 decoded = assertInstanceOf(AssertionArtifactType2.class,
                AssertionArtifact.getInstance(artifact.toString()));
        assertEquals("https://idp.example/ärtifact", decoded.getResponderURI());
        assertArrayEquals(new byte[9], decoded.retrievePayload());
    }

    @Test
    void malformedArtifactsAreRejected() throws Exception {
        assertInstanceOf(ParseException.class,
                assertThrows(SAMLToolkitProcessException.class, () -> AssertionArtifact.getInstance("no base64!")).getCause());
        assertRejected(SAMLToolkitMessage.ID0026_BYTESEQUENCE_TOO_SHORT, new byte[] {0});
        assertRejected(SAMLToolkitMessage.ID0025_UNKONWN_TYPECODE, new byte[] {0, 3, 1, 2});
        byte[] shortType1 = new byte[22];
        shortType1[1] = 1;
        assertRejected(SAMLToolkitMessage.ID0027_ARTIFACT_LENGTH, shortType1);
        byte[] shortType2 = new byte[21];
        shortType2[1] = 2;
        assertRejected(SAMLToolkitMessage.ID0031_ARTIFACT2_LENGTH, shortType2);

        AssertionArtifactType1 artifact = new AssertionArtifactType1();
        assertSame(SAMLToolkitMessage.ID0030_ASSERTION_PAYLOAD_TOO_LONG, assertThrows(SAMLToolkitProcessException.class,
                () -> artifact.storePayload(new byte[10])).getIDMessage().getBaseMsg());
        assertSame(SAMLToolkitMessage.ID0024_ARTIFACT1_SOURCEID, assertThrows(SAMLToolkitProcessException.class,
                () -> artifact.setSourceIDHex("0a0b")).getIDMessage().getBaseMsg());
        assertInstanceOf(ParseException.class,
                assertThrows(SAMLToolkitProcessException.class, () -> artifact.setSourceIDHex("xyz")).getCause());
    }

    private static void assertRejected(IDMessage.BaseMsg expected, byte[] artifact) {
        SAMLToolkitProcessException e = assertThrows(SAMLToolkitProcessException.class,
                () -> AssertionArtifact.getInstance(Base64.getEncoder().encodeToString(artifact)));
        assertSame(expected, e.getIDMessage().getBaseMsg());
    }

    @Test
    void generatedIdsAreUniqueShaDigests() throws Exception {
        String first = IDGenerator.generateID("assertion");
        String second = IDGenerator.generateID("assertion");
        assertTrue(first.matches("ID[0-9a-f]{40}"), first);
        assertNotEquals(first, second);
    }

    @Test
    void qualifiedNamesCompareByUriAndLocalName() {
        QName prefixed = new QName("Assertion", "urn:oasis:names:tc:SAML:1.0:assertion", "saml");
        QName plain = new QName("Assertion", "urn:oasis:names:tc:SAML:1.0:assertion", null);
        assertEquals(prefixed, plain);
        assertEquals(prefixed.hashCode(), plain.hashCode());
        assertEquals("saml:Assertion", prefixed.getQName());
        assertEquals("Assertion", plain.toString());
        assertNotEquals(prefixed, new QName("Assertion", null, "saml"));
        assertEquals("https://sp.example", new AnyURI("https://sp.example").toString());
    }
}
