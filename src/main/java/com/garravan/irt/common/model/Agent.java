package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProMessagesDownloadingWay;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;

import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;

/**
 * A connected system (PI/PO, CPI tenant, API Management): how to reach it and what the application does with it.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"systemId", "platform"})
public class Agent extends AbstractEntityWithAdditionalData<Agent.AdditionalData> {

    private String organizationId;
    private String systemId;
    private Platform platform;
    private Protocol protocol;
    private String host;
    private int port;
    private String username;
    private String password;
    private boolean virtual;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    /**
     * @return host:port of the system's P4 (JNDI/EJB/JMS) access: the JMS host and port of the additional data,
     * the agent's own host when no JMS host is set
     */
    public String buildJmsUrl() {
        AdditionalData additionalData = getDeserializedAdditionalData();
        String jmsHost = StringUtils.isNotBlank(additionalData.getJmsHost()) ? additionalData.getJmsHost() : host;
        return String.format("%s:%s", jmsHost, additionalData.getJmsPort());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Agent && Objects.equals(id, ((Agent) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public enum Protocol {
        HTTP,
        HTTPS
    }

    @Getter
    @Setter
    @ToString(exclude = {"gitPassword", "idpSigningKey"})
    public static class AdditionalData {
        private String timezone;
        private String jmsHost;
        private String jmsPort;
        private boolean jmsIntegrationEnabled;
        private boolean decentralAdapterEngine;
        private boolean enableDualStackRecording;
        private ProMessagesRetrievingWay proMessagesRetrievingWay;
        private ProMessagesDownloadingWay proMessagesDownloadingWay;
        private boolean keepIflowInTraceModeForActiveRecordingAndTesting;
        /** hours */
        private Long keepIflowInTraceModeTimeout;
        private String gitRemoteUrl;
        private String gitUsername;
        private String gitPassword;
        private String branchName;
        private String localPathToRepo;
        private boolean integrateWithGitPipelines;
        /** the agent's SAML IdP key: Base64 PKCS#8 RSA key, encrypted like the password; its X.509 certificate, Base64 DER */
        private String idpSigningKey;
        private String idpSigningCertificate;
    }
}
