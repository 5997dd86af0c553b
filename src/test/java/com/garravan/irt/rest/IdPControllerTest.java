package com.garravan.irt.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.service.IdpService;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.hazelcast.core.HazelcastInstance;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.provisioning.JdbcUserDetailsManager;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * /api/idp/sign-saml-response: a user with the privilege idp:sign gets the SAML Response to an AuthnRequest an agent's
 * system sent, for the user (default domain appended), signed with the agent's IdP key; without the privilege, for an
 * unknown request or an agent without key the response is refused.
 */
@IrtTestContext
class IdPControllerTest extends LocalUserRestTest {

    private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";

    @Autowired
    private AgentDao agentDao;
    @Autowired
    private HazelcastInstance hazelcastInstance;
    @Autowired
    private JdbcUserDetailsManager userDetailsManager;
    @Autowired
    private PasswordEncoder passwordEncoder;

    private final List<String> agentIds = new ArrayList<>();

    @AfterEach
    void deleteAgents() {
        agentIds.forEach(id -> agentDao.deleteById(id, false));
    }

    @Test
    void samlResponseIsSignedWithTheAgentsKey() throws Exception {
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
            new X500Name("CN=irt-idp"), BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86_400_000L),
            new X500Name("CN=irt-idp"), keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
        Agent agent = createAgent(GarravanCipher.create().encrypt(Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded())),
            Base64.getEncoder().encodeToString(certificate.getEncoded()));
        Agent agentWithoutKey = createAgent(null, null);
        String requestId = "_" + UUID.randomUUID();
        hazelcastInstance.getMap(IdpService.SAML_REQUESTS_MAP).put(requestId, "<samlp:AuthnRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\""
            + " xmlns:saml=\"" + SAML + "\" ID=\"" + requestId + "\" Version=\"2.0\" AssertionConsumerServiceURL=\"https://erp.example/saml2/acs\">"
            + "<saml:Issuer>ERP-100</saml:Issuer></samlp:AuthnRequest>");
        TestRestTemplate signer = logOnWithAuthority("idp-signer", "idp:sign");

        String samlResponse = signer.getForObject("/api/idp/sign-saml-response/" + agent.getId() + "/" + requestId, String.class);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document response = factory.newDocumentBuilder().parse(new ByteArrayInputStream(Base64.getDecoder().decode(samlResponse)));
        Element root = response.getDocumentElement();
        assertEquals(requestId, root.getAttribute("InResponseTo"));
        assertEquals("https://erp.example/saml2/acs", root.getAttribute("Destination"));
        assertEquals("idp-signer@vendor.example", response.getElementsByTagNameNS(SAML, "NameID").item(0).getTextContent());
        assertEquals("ERP-100", response.getElementsByTagNameNS(SAML, "Audience").item(0).getTextContent());

        root.setIdAttribute("ID", true);
        DOMValidateContext validateContext = new DOMValidateContext(certificate.getPublicKey(),
            response.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(validateContext).validate(validateContext));
        // the signature covers the assertion's subject
        response.getElementsByTagNameNS(SAML, "NameID").item(0).setTextContent("admin@vendor.example");
        assertFalse(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(validateContext).validate(validateContext));

        assertEquals(HttpStatus.FORBIDDEN, admin.getForEntity("/api/idp/sign-saml-response/" + agent.getId() + "/" + requestId, String.class).getStatusCode());
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, signer.getForEntity("/api/idp/sign-saml-response/" + agent.getId() + "/_unknown", String.class).getStatusCode());
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, signer.getForEntity("/api/idp/sign-saml-response/" + agentWithoutKey.getId() + "/" + requestId, String.class).getStatusCode());
    }

    private TestRestTemplate logOnWithAuthority(String username, String authority) {
        if (!userDetailsManager.userExists(username)) {
            userDetailsManager.createUser(User.withUsername(username).password(passwordEncoder.encode(IrtTestContext.ADMIN_PASSWORD))
                .authorities(authority).build());
        }
        return restTemplate.withBasicAuth(username, IrtTestContext.ADMIN_PASSWORD);
    }

    private Agent createAgent(String idpSigningKey, String idpSigningCertificate) {
        Agent agent = new Agent();
        agent.setOrganizationId(organizationId);
        agent.setSystemId("ERP-" + UUID.randomUUID());
        agent.setPlatform(Platform.CPI);
        agent.setProtocol(Agent.Protocol.HTTPS);
        agent.setHost("localhost");
        agent.getDeserializedAdditionalData().setIdpSigningKey(idpSigningKey);
        agent.getDeserializedAdditionalData().setIdpSigningCertificate(idpSigningCertificate);
        agent.serializeAdditionalData();
        agentDao.insert(agent, false);
        agentIds.add(agent.getId());
        return agent;
    }
}
