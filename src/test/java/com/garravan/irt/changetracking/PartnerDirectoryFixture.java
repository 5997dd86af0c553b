package com.garravan.irt.changetracking;

import com.garravan.irt.changetracking.synchronization.PartnerDirectoryTrackedObjectTypeSynchronizationService;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.UUID;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.cpi.CpiTenantStandIn;
import standin.cpi.PartnerDirectoryStandIn;

/**
 * CPI agents on tenant stand-ins for the Partner Directory tests, the preparation of their parameters' synchronization,
 * and the removal of what the agents left in the database.
 */
public class PartnerDirectoryFixture {

    public static final String TENANT_USER = "cpi-user";
    private static final String TENANT_PASSWORD = "cpi-password";

    private final ApplicationContext context;
    private final String organizationId;

    public PartnerDirectoryFixture(ApplicationContext context) {
        this.context = context;
        this.organizationId = context.getEnvironment().getProperty("organization.default.id");
    }

    /**
     * @return a new tenant with its Partner Directory, and a CPI agent of the default organization pointing at it
     */
    public Tenant createTenantAndAgent() {
        try {
            CpiTenantStandIn tenant = CpiTenantStandIn.start(TENANT_USER, TENANT_PASSWORD);
            Agent agent = new Agent();
            agent.setOrganizationId(organizationId);
            agent.setSystemId("CPI-" + UUID.randomUUID());
            agent.setPlatform(Platform.CPI);
            agent.setProtocol(Agent.Protocol.HTTP);
            agent.setHost("localhost");
            agent.setPort(tenant.getPort());
            agent.setUsername(TENANT_USER);
            agent.setPassword(GarravanCipher.create().encrypt(TENANT_PASSWORD));
            context.getBean(AgentDao.class).insert(agent, false);
            return new Tenant(tenant, PartnerDirectoryStandIn.attach(tenant), agent);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public List<ObjectVersionsPair> prepare(Agent agent, TrackedObjectType type) {
        return context.getBean(PartnerDirectoryTrackedObjectTypeSynchronizationService.class).preparePartnerDirectoryObjectsForSync(agent, type);
    }

    /**
     * Removes the agent with its tracked objects, their links and payloads, and the changes recorded for it
     */
    public void delete(Agent agent) {
        JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
        String objectsOfAgent = "(SELECT id FROM tracked_object WHERE agent_id = ?)";
        jdbc.update("DELETE FROM tracked_object_to_tracked_object_link WHERE parent_id IN " + objectsOfAgent + " OR child_id IN " + objectsOfAgent,
            agent.getId(), agent.getId());
        List<String> payloadIds = jdbc.queryForList("SELECT payload_id FROM tracked_object WHERE agent_id = ? AND payload_id IS NOT NULL",
            String.class, agent.getId());
        jdbc.update("DELETE FROM tracked_object WHERE agent_id = ?", agent.getId());
        payloadIds.forEach(payloadId -> jdbc.update("DELETE FROM blob_store_entry WHERE id = ?", payloadId));
        jdbc.update("DELETE FROM object_version_changed_by_garravan WHERE agent_id = ?", agent.getId());
        jdbc.update("DELETE FROM agent WHERE id = ?", agent.getId());
    }

    public record Tenant(CpiTenantStandIn standIn, PartnerDirectoryStandIn partnerDirectory, Agent agent) {
    }
}
