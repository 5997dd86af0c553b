package com.garravan.irt.devops;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.BlobStoreEntryType;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.CpiIntegrationObjectDataDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.ProIntegrationObjectDataDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.JdbcUserDetailsManager;

/**
 * Agents, tracked objects and integration objects a test stores in the default organization, and their removal.
 */
public class DevOpsTestData {

    private final ApplicationContext context;
    private final String organizationId;
    private final AgentDao agentDao;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final TrackedObjectDao trackedObjectDao;
    private final IntegrationObjectDao integrationObjectDao;
    private final CpiIntegrationObjectDataDao cpiIntegrationObjectDataDao;
    private final ProIntegrationObjectDataDao proIntegrationObjectDataDao;
    private final JdbcTemplate jdbcTemplate;
    private final List<String> agentIds = new ArrayList<>();
    private final List<String> blobIds = new ArrayList<>();

    public DevOpsTestData(ApplicationContext context) {
        this.context = context;
        this.organizationId = context.getEnvironment().getProperty("organization.default.id");
        this.agentDao = context.getBean(AgentDao.class);
        this.blobStoreEntryDao = context.getBean(BlobStoreEntryDao.class);
        this.trackedObjectDao = context.getBean(TrackedObjectDao.class);
        this.integrationObjectDao = context.getBean(IntegrationObjectDao.class);
        this.cpiIntegrationObjectDataDao = context.getBean(CpiIntegrationObjectDataDao.class);
        this.proIntegrationObjectDataDao = context.getBean(ProIntegrationObjectDataDao.class);
        this.jdbcTemplate = context.getBean(JdbcTemplate.class);
    }

    /**
     * @return the REST client of a local user with the role (created if missing)
     */
    public TestRestTemplate user(String username, String role) {
        JdbcUserDetailsManager userDetailsManager = context.getBean(JdbcUserDetailsManager.class);
        if (!userDetailsManager.userExists(username)) {
            userDetailsManager.createUser(User.withUsername(username)
                .password(context.getBean(PasswordEncoder.class).encode(username + "-password")).roles(role).build());
        }
        return context.getBean(TestRestTemplate.class).withBasicAuth(username, username + "-password");
    }

    /**
     * @return a Directory object as the XML the PI Directory API gives
     */
    public static <T> byte[] xml(String rootName, Class<T> type, T object) {
        try {
            StringWriter xml = new StringWriter();
            JAXBContext.newInstance(type).createMarshaller().marshal(new JAXBElement<>(new QName("http://sap.com/xi/BASIS", rootName), type, object), xml);
            return xml.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JAXBException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public Agent agent(Platform platform) {
        Agent agent = new Agent();
        agent.setOrganizationId(organizationId);
        agent.setPlatform(platform);
        agent.setSystemId(platform + "-" + UUID.randomUUID().toString().substring(0, 8));
        agentDao.insert(agent, false);
        agentIds.add(agent.getId());
        return agent;
    }

    public String blob(byte[] payload) {
        BlobStoreEntry entry = new BlobStoreEntry();
        entry.setOrganizationId(organizationId);
        entry.setEntryType(BlobStoreEntryType.TRACKED_OBJECT_PAYLOAD);
        entry.setPayload(payload);
        try {
            entry.compress();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        blobStoreEntryDao.insert(entry, false);
        blobIds.add(entry.getId());
        return entry.getId();
    }

    /**
     * @return the last version of a new object of the agent, its payload stored when given
     */
    public TrackedObject trackedObject(Agent agent, TrackedObjectType objectType, String name, byte[] payload, Consumer<TrackedObject> settings) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setOrganizationId(organizationId);
        trackedObject.setAgentId(agent.getId());
        trackedObject.setGroupId(UUID.randomUUID().toString());
        trackedObject.setRegistryType(objectType.registryType());
        trackedObject.setObjectType(objectType);
        trackedObject.setName(name);
        trackedObject.setPayloadId(payload != null ? blob(payload) : null);
        settings.accept(trackedObject);
        trackedObject.serializeAdditionalData();
        trackedObjectDao.insert(trackedObject, false);
        return trackedObject;
    }

    /**
     * @return a PI/PO object made from a new tracked object of the type, the object data's additional data as set
     */
    public IntegrationObject piObject(Agent agent, IntegrationObjectType type, TrackedObjectType trackedObjectType, String name, byte[] payload,
                                      Consumer<ProIntegrationObjectData.AdditionalData> additionalData) {
        TrackedObject trackedObject = trackedObject(agent, trackedObjectType, name, payload, t -> { });
        ProIntegrationObjectData data = new ProIntegrationObjectData();
        data.setName(name);
        data.getDeserializedAdditionalData().setTrackedObjectId(trackedObject.getId());
        additionalData.accept(data.getDeserializedAdditionalData());
        data.serializeAdditionalData();
        jdbcTemplate.update("INSERT INTO pro_integration_object_data (id, name) VALUES (?, ?)", data.getId(), name);
        proIntegrationObjectDataDao.update(data, false);
        IntegrationObject integrationObject = integrationObject(agent, type, name, trackedObject.getGroupId());
        integrationObject.setProObjectDataId(data.getId());
        integrationObjectDao.insert(integrationObject, false);
        integrationObject.setObjectData(data);
        return integrationObject;
    }

    public IntegrationObject cpiObject(Agent agent, IntegrationObjectType type, String technicalName, Consumer<CpiIntegrationObjectData.AdditionalData> additionalData) {
        CpiIntegrationObjectData data = new CpiIntegrationObjectData();
        data.setTechnicalName(technicalName);
        data.setDisplayedName(technicalName + " displayed");
        data.setPackageName("Migrated");
        additionalData.accept(data.getDeserializedAdditionalData());
        data.serializeAdditionalData();
        cpiIntegrationObjectDataDao.insert(data, false);
        IntegrationObject integrationObject = integrationObject(agent, type, technicalName, null);
        integrationObject.setHcpObjectDataId(data.getId());
        integrationObjectDao.insert(integrationObject, false);
        return integrationObject;
    }

    private IntegrationObject integrationObject(Agent agent, IntegrationObjectType type, String title, String groupId) {
        IntegrationObject integrationObject = new IntegrationObject();
        integrationObject.setOrganizationId(organizationId);
        integrationObject.setAgentId(agent.getId());
        integrationObject.setTitle(title);
        integrationObject.setObjectType(type);
        integrationObject.setTrackedObjectGroupId(groupId);
        return integrationObject;
    }

    /**
     * Removes what the test stored for its agents.
     */
    public void removeAll() {
        for (String agentId : agentIds) {
            for (Map<String, Object> row : jdbcTemplate.queryForList(
                "SELECT id, hcp_object_data_id, pro_object_data_id FROM integration_object WHERE agent_id = ?", agentId)) {
                jdbcTemplate.update("DELETE FROM integration_object WHERE id = ?", row.get("id"));
                jdbcTemplate.update("DELETE FROM cpi_integration_object_data WHERE id = ?", row.get("hcp_object_data_id"));
                jdbcTemplate.update("DELETE FROM pro_integration_object_data WHERE id = ?", row.get("pro_object_data_id"));
            }
            jdbcTemplate.update("DELETE FROM tracked_object WHERE agent_id = ?", agentId);
            jdbcTemplate.update("DELETE FROM naming_convention_rules WHERE agent_id = ?", agentId);
            jdbcTemplate.update("DELETE FROM agent WHERE id = ?", agentId);
        }
        for (String blobId : blobIds) {
            jdbcTemplate.update("DELETE FROM blob_store_entry WHERE id = ?", blobId);
        }
    }
}
