package com.garravan.irt.service;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.hazelcast.core.HazelcastInstance;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The application as SAML 2.0 identity provider of an agent's system: answers an AuthnRequest the system sent (kept
 * as XML in the Hazelcast map {@link #SAML_REQUESTS_MAP} by its ID) with a Response for a user, signed (RSA-SHA256,
 * enveloped) with the agent's IdP key and certificate.
 */
@Slf4j
@Service
public class IdpService {

    public static final String SAML_REQUESTS_MAP = "samlRequests";

    private static final String PROTOCOL = "urn:oasis:names:tc:SAML:2.0:protocol";
    private static final String ASSERTION = "urn:oasis:names:tc:SAML:2.0:assertion";
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
    private static final long VALIDITY_MINUTES = 5;

    private final HazelcastInstance hazelcastInstance;
    private final AgentDao agentDao;
    private final UserService userService;
    private final String idpEntityId;

    public IdpService(HazelcastInstance hazelcastInstance, AgentDao agentDao, UserService userService,
                      @Value("${irt.idp.entity-id:garravan-irt-idp}") String idpEntityId) {
        this.hazelcastInstance = hazelcastInstance;
        this.agentDao = agentDao;
        this.userService = userService;
        this.idpEntityId = idpEntityId;
    }

    /**
     * @return the signed Response to the stored request for the user (NameID in email format), Base64-encoded as the
     * SAMLResponse parameter of the HTTP-POST binding
     */
    public String generateSamlResponse(String agentId, String samlRequestId, String userName) {
        Agent agent = agentDao.getByIdAndOrganizationId(agentId, userService.retrieveOrganizationId());
        if (agent == null) {
            throw new ApplicationException("Agent {} wasn't found", agentId);
        }
        Agent.AdditionalData additionalData = agent.getDeserializedAdditionalData();
        if (additionalData.getIdpSigningKey() == null || additionalData.getIdpSigningCertificate() == null) {
            throw new ApplicationException("Agent {} has no IdP signing key and certificate", agentId);
        }
        String samlRequest = hazelcastInstance.<String, String>getMap(SAML_REQUESTS_MAP).get(samlRequestId);
        if (samlRequest == null) {
            throw new ApplicationException("SAML request {} wasn't found", samlRequestId);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setNamespaceAware(true);
            Element authnRequest = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(samlRequest.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element requestIssuer = (Element) authnRequest.getElementsByTagNameNS(ASSERTION, "Issuer").item(0);
            Document response = buildResponse(factory.newDocumentBuilder().newDocument(), authnRequest.getAttribute("ID"),
                authnRequest.getAttribute("AssertionConsumerServiceURL"), requestIssuer == null ? null : requestIssuer.getTextContent(), userName);
            sign(response, additionalData);
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(xml));
            log.debug("SAML response to request {} of agent {} for {} signed", samlRequestId, agentId, userName);
            return Base64.getEncoder().encodeToString(xml.toString().getBytes(StandardCharsets.UTF_8));
        } catch (ApplicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ApplicationException("Cannot generate the SAML response: " + ex.getMessage(), ex);
        }
    }

    private Document buildResponse(Document document, String requestId, String destination, String audience, String userName) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        String notOnOrAfter = now.plus(VALIDITY_MINUTES, ChronoUnit.MINUTES).toString();

        Element response = document.createElementNS(PROTOCOL, "samlp:Response");
        document.appendChild(response);
        // declared as attributes, so that the canonical form signed equals the one of the serialized document
        response.setAttributeNS(XMLNS, "xmlns:samlp", PROTOCOL);
        response.setAttributeNS(XMLNS, "xmlns:saml", ASSERTION);
        response.setAttribute("ID", "_" + UUID.randomUUID());
        response.setIdAttribute("ID", true);
        response.setAttribute("Version", "2.0");
        response.setAttribute("IssueInstant", now.toString());
        response.setAttribute("Destination", destination);
        response.setAttribute("InResponseTo", requestId);
        append(response, ASSERTION, "saml:Issuer", idpEntityId);
        Element status = append(response, PROTOCOL, "samlp:Status", null);
        append(status, PROTOCOL, "samlp:StatusCode", null).setAttribute("Value", "urn:oasis:names:tc:SAML:2.0:status:Success");

        Element assertion = append(response, ASSERTION, "saml:Assertion", null);
        assertion.setAttribute("ID", "_" + UUID.randomUUID());
        assertion.setAttribute("Version", "2.0");
        assertion.setAttribute("IssueInstant", now.toString());
        append(assertion, ASSERTION, "saml:Issuer", idpEntityId);
        Element subject = append(assertion, ASSERTION, "saml:Subject", null);
        append(subject, ASSERTION, "saml:NameID", userName)
            .setAttribute("Format", "urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress");
        Element confirmation = append(subject, ASSERTION, "saml:SubjectConfirmation", null);
        confirmation.setAttribute("Method", "urn:oasis:names:tc:SAML:2.0:cm:bearer");
        Element confirmationData = append(confirmation, ASSERTION, "saml:SubjectConfirmationData", null);
        confirmationData.setAttribute("InResponseTo", requestId);
        confirmationData.setAttribute("Recipient", destination);
        confirmationData.setAttribute("NotOnOrAfter", notOnOrAfter);
        Element conditions = append(assertion, ASSERTION, "saml:Conditions", null);
        conditions.setAttribute("NotBefore", now.toString());
        conditions.setAttribute("NotOnOrAfter", notOnOrAfter);
        append(append(conditions, ASSERTION, "saml:AudienceRestriction", null), ASSERTION, "saml:Audience", audience);
        Element authnStatement = append(assertion, ASSERTION, "saml:AuthnStatement", null);
        authnStatement.setAttribute("AuthnInstant", now.toString());
        append(append(authnStatement, ASSERTION, "saml:AuthnContext", null), ASSERTION, "saml:AuthnContextClassRef",
            "urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport");
        return document;
    }

    private static Element append(Element parent, String namespace, String name, String text) {
        Element element = parent.getOwnerDocument().createElementNS(namespace, name);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    /**
     * Signs the Response as a whole; the signature goes right after its Issuer, as the schema wants it
     */
    private static void sign(Document response, Agent.AdditionalData additionalData) throws Exception {
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
            Base64.getDecoder().decode(GarravanCipher.create().decrypt(additionalData.getIdpSigningKey()))));
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
            new ByteArrayInputStream(Base64.getDecoder().decode(additionalData.getIdpSigningCertificate())));

        XMLSignatureFactory signatureFactory = XMLSignatureFactory.getInstance("DOM");
        Element root = response.getDocumentElement();
        Reference reference = signatureFactory.newReference("#" + root.getAttribute("ID"),
            signatureFactory.newDigestMethod(DigestMethod.SHA256, null),
            List.of(signatureFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                signatureFactory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)),
            null, null);
        SignedInfo signedInfo = signatureFactory.newSignedInfo(
            signatureFactory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
            signatureFactory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(reference));
        KeyInfoFactory keyInfoFactory = signatureFactory.getKeyInfoFactory();
        DOMSignContext signContext = new DOMSignContext(privateKey, root, root.getFirstChild().getNextSibling());
        signatureFactory.newXMLSignature(signedInfo, keyInfoFactory.newKeyInfo(
            List.of(keyInfoFactory.newX509Data(List.of(certificate))))).sign(signContext);
    }
}
