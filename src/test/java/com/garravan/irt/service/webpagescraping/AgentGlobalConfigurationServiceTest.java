package com.garravan.irt.service.webpagescraping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.service.webpagescraping.dto.AgentGlobalConfiguration;
import com.garravan.irt.util.cipher.GarravanCipher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import standin.pi.PiNwaStandIn;
import standin.pi.directory.PiDirectoryStandIn;

/**
 * Reading an agent's global ICO logging and staging settings from the NWA pages of the stand-in PI/PO system
 */
@IrtTestContext
class AgentGlobalConfigurationServiceTest {

    private static PiDirectoryStandIn pi;
    private static PiNwaStandIn nwa;

    @Autowired
    private AgentGlobalConfigurationService service;

    @BeforeAll
    static void startPi() throws Exception {
        pi = PiDirectoryStandIn.start("pi-user", "secret");
        nwa = PiNwaStandIn.attach(pi);
        nwa.putProperty("XPI Adapter: XI", "xiadapter.inbound.timeout.default", "180000", null);
        nwa.putProperty("XPI Adapter: XI", "xiadapter.logger.conf", "\" \"", "BI=1,AM=1,VO=0");
        nwa.putProperty("XPI Adapter: XI", "xiadapter.stage.conf", "\" \"", null);
        nwa.putProperty("XPI Adapter: JMS", "xiadapter.stage.conf", "BI=3", null);
    }

    @AfterAll
    static void stopPi() {
        pi.close();
    }

    private static Agent agent(String password) {
        Agent agent = new Agent();
        agent.setSystemId("PO1");
        agent.setProtocol(Agent.Protocol.HTTP);
        agent.setHost("localhost");
        agent.setPort(pi.getPort());
        agent.setUsername("pi-user");
        agent.setPassword(GarravanCipher.create().encrypt(password));
        return agent;
    }

    @Test
    void theGlobalConfigurationIsReadFromTheXiAdapterServiceProperties() {
        AgentGlobalConfiguration configuration = service.fetchAgentGlobalConfiguration(agent("secret"));

        // the custom value wins over the default; an empty default (" ") is no setting
        assertEquals("BI=1,AM=1,VO=0", configuration.getGlobalIcoLoggingConfiguration());
        assertNull(configuration.getGlobalIcoStagingConfiguration());
    }

    @Test
    void missingPermissionAndWrongCredentialsAreReported() {
        nwa.setNwaReadOnlyRole(false);
        try {
            assertTrue(assertThrows(ApplicationException.class, () -> service.fetchAgentGlobalConfiguration(agent("secret")))
                .getMessage().contains("Please assign a role 'NWA_READONLY' to the user"));
        } finally {
            nwa.setNwaReadOnlyRole(true);
        }
        assertTrue(assertThrows(ApplicationException.class, () -> service.fetchAgentGlobalConfiguration(agent("wrong")))
            .getMessage().contains("Status code: 401"));
    }
}
