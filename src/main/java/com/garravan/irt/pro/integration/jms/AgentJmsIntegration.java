package com.garravan.irt.pro.integration.jms;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.util.Constants;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.rest.publicapi.v1.dto.agent.TestConfigurationResultV1;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.hazelcast.core.HazelcastInstance;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.jms.TextMessage;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.jms.listener.SessionAwareMessageListener;
import org.springframework.jndi.JndiTemplate;
import org.springframework.stereotype.Component;

/**
 * The JMS integration of the PI agents that take their messages from the application's PROD component
 * (AGENT_COMPONENT) with JMS integration enabled, started for the agents of the active organizations when the
 * application has started: each gets a JmsTemplate on its system's connection factory in the {@link JMSTemplatesRegistry}
 * and a listener on the application's queue there. A configuration test run id that comes in marks the JMS receiving
 * check of that run (Hazelcast map jmsConnectionTestResults) as succeeded.
 */
@Slf4j
@Component
public class AgentJmsIntegration implements ApplicationRunner, DisposableBean {

    private static final String CONNECTION_FACTORY = "jmsfactory/garravanIrtVP/IRTAgentFactory";
    private static final String QUEUE = "jmsqueues/garravanIrtVP/IRTAgentQueue";

    private final OrganizationDao organizationDao;
    private final AgentDao agentDao;
    private final JMSTemplatesRegistry jmsTemplatesRegistry;
    private final HazelcastInstance hazelcastInstance;
    private final List<DefaultMessageListenerContainer> listenerContainers = new CopyOnWriteArrayList<>();

    public AgentJmsIntegration(
        OrganizationDao organizationDao,
        AgentDao agentDao,
        JMSTemplatesRegistry jmsTemplatesRegistry,
        HazelcastInstance hazelcastInstance
    ) {
        this.organizationDao = organizationDao;
        this.agentDao = agentDao;
        this.jmsTemplatesRegistry = jmsTemplatesRegistry;
        this.hazelcastInstance = hazelcastInstance;
    }

    /**
     * @return the JNDI access to the agent's system (P4 at its JMS host and port) as its user
     */
    public static JndiTemplate jndiTemplate(Agent agent) {
        Properties environment = new Properties();
        environment.setProperty("java.naming.factory.initial", "com.sap.engine.services.jndi.InitialContextFactoryImpl");
        environment.setProperty("java.naming.provider.url", agent.buildJmsUrl());
        environment.setProperty("force_remote", "true");
        environment.setProperty("java.naming.security.principal", agent.getUsername());
        environment.setProperty("java.naming.security.credentials", GarravanCipher.create().decrypt(agent.getPassword()));
        return new JndiTemplate(environment);
    }

    @Override
    public void run(ApplicationArguments args) {
        for (String organizationId : organizationDao.getActiveOrganizationIds()) {
            AgentSearchCriteria criteria = new AgentSearchCriteria(organizationId);
            criteria.setPlatforms(Collections.singletonList(Platform.PRO));
            for (Agent agent : agentDao.searchByCriteria(criteria)) {
                Agent.AdditionalData additionalData = agent.getDeserializedAdditionalData();
                if (!agent.isVirtual() && ProMessagesRetrievingWay.AGENT_COMPONENT.equals(additionalData.getProMessagesRetrievingWay())
                    && additionalData.isJmsIntegrationEnabled()) {
                    start(agent);
                }
            }
        }
    }

    private void start(Agent agent) {
        try {
            JndiTemplate jndiTemplate = jndiTemplate(agent);
            ConnectionFactory connectionFactory = jndiTemplate.lookup(CONNECTION_FACTORY, ConnectionFactory.class);
            jmsTemplatesRegistry.getRegistry().put(agent.getSystemId() + Constants.AGENT_SYSTEM_JMS_TEMPLATE_POSTFIX, new JmsTemplate(connectionFactory));
            DefaultMessageListenerContainer listenerContainer = new DefaultMessageListenerContainer();
            listenerContainer.setBeanName(agent.getSystemId() + "AgentJmsListener");
            listenerContainer.setConnectionFactory(connectionFactory);
            listenerContainer.setDestination(jndiTemplate.lookup(QUEUE, Queue.class));
            listenerContainer.setMessageListener((SessionAwareMessageListener<TextMessage>) (message, session) -> testMessageReceived(message.getText()));
            listenerContainer.afterPropertiesSet();
            listenerContainer.start();
            listenerContainers.add(listenerContainer);
            log.info("JMS integration of agent {} listens on {} at {}", agent.getSystemId(), QUEUE, agent.buildJmsUrl());
        } catch (Exception ex) {
            log.error("JMS integration of agent {} was not started", agent.getSystemId(), ex);
        }
    }

    private void testMessageReceived(String testConfigurationRunId) {
        Map<String, TestConfigurationResultV1.Test> jmsReceivingMessageTests = hazelcastInstance.getMap("jmsConnectionTestResults");
        TestConfigurationResultV1.Test test = jmsReceivingMessageTests.get(testConfigurationRunId);
        if (test == null) {
            log.warn("JMS message '{}' is no run id of a configuration test", testConfigurationRunId);
            return;
        }
        test.setStatus(TestConfigurationResultV1.Status.SUCCESS);
        test.setFinished(true);
        jmsReceivingMessageTests.put(testConfigurationRunId, test);
        log.debug("Configuration test {}: the test message was received through JMS", testConfigurationRunId);
    }

    @Override
    public void destroy() {
        listenerContainers.forEach(DefaultMessageListenerContainer::shutdown);
    }
}
