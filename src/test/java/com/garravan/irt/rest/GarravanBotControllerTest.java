package com.garravan.irt.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garravan.irt.IrtTestContext;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

/**
 * /api/garravan-bot: the bot configuration from the organization's properties (saved through /api/properties) with
 * defaults, and chat questions answered by the OpenAI chat-completions API (the stand-in) with the stored API key.
 */
@IrtTestContext
class GarravanBotControllerTest extends LocalUserRestTest {

    private static final List<String> BOT_PROPERTIES = List.of("enableGarravanBot", "pwdOpenAiApiKey", "openAiDefaultModel", "openAiDefaultTemperature");

    @AfterEach
    void deleteBotProperties() {
        propertyMapper.deleteByOrganizationIdAndNames(organizationId, BOT_PROPERTIES);
    }

    @Test
    void botConfigIsReadFromTheSavedProperties() {
        assertEquals(Map.of("garravanBotEnabled", false, "openAiModel", "gpt-4o", "openAiTemperature", 0.2), config());

        admin.postForObject("/api/properties",
            Map.of("enableGarravanBot", "true", "openAiDefaultModel", "gpt-test", "openAiDefaultTemperature", "0.7"), Map.class);
        assertEquals(Map.of("garravanBotEnabled", true, "openAiModel", "gpt-test", "openAiTemperature", 0.7), config());
    }

    @Test
    void chatQuestionIsAnsweredByOpenAi() {
        admin.postForObject("/api/properties", Map.of("enableGarravanBot", "true", "pwdOpenAiApiKey", "sk-test"), Map.class);
        Map<?, ?> answer = admin.postForObject("/api/garravan-bot/chat", question("gpt-4o-mini"), Map.class);
        assertEquals(Map.of("role", "assistant", "content", "gpt-4o-mini (temperature 0.5) was asked: What is an iFlow?"), answer.get("data"));
    }

    @Test
    void chatUsesTheDefaultModelAndNeedsTheBotEnabledAndAnApiKey() {
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, chat(question("gpt-4o-mini")));

        admin.postForObject("/api/properties", Map.of("enableGarravanBot", "true", "openAiDefaultModel", "gpt-default"), Map.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, chat(question("gpt-4o-mini")));

        admin.postForObject("/api/properties", Map.of("pwdOpenAiApiKey", "sk-test"), Map.class);
        Map<?, ?> answer = admin.postForObject("/api/garravan-bot/chat", question(null), Map.class);
        assertEquals("gpt-default (temperature 0.5) was asked: What is an iFlow?", ((Map<?, ?>) answer.get("data")).get("content"));

        admin.postForObject("/api/properties", Map.of("enableGarravanBot", "false"), Map.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, chat(question("gpt-4o-mini")));
    }

    private Map<?, ?> config() {
        return (Map<?, ?>) admin.getForObject("/api/garravan-bot/config", Map.class).get("data");
    }

    private HttpStatus chat(Map<String, Object> question) {
        return admin.postForEntity("/api/garravan-bot/chat", question, Map.class).getStatusCode();
    }

    private static Map<String, Object> question(String model) {
        Map<String, Object> question = new java.util.HashMap<>(Map.of("temperature", 0.5,
            "messages", List.of(Map.of("role", "system", "content", "You help with SAP integration."),
                Map.of("role", "user", "content", "What is an iFlow?"))));
        question.put("model", model);
        return question;
    }
}
