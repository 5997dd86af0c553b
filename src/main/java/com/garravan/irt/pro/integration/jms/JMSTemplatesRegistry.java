package com.garravan.irt.pro.integration.jms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

/**
 * The JMS templates of the agents' JMS integration, by the agent's system id followed by "AgentJmsTemplate"
 */
@Getter
@Component
public class JMSTemplatesRegistry {

    private final Map<String, JmsTemplate> registry = new ConcurrentHashMap<>();
}
