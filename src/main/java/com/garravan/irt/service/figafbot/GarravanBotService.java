package com.garravan.irt.service.figafbot;

import com.garravan.irt.common.dto.figafbot.OpenAiMessage;
import com.garravan.irt.common.dto.figafbot.OpenAiRequest;
import com.garravan.irt.common.dto.figafbot.OpenAiResponse;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Property;
import com.garravan.irt.common.util.GarravanBotUtils;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.Arrays;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Sends the questions of the assistant bot to the OpenAI chat-completions API ({@code irt.open-ai.url}) with the
 * organization's API key, when the organization has the bot enabled.
 */
@Slf4j
@Service
public class GarravanBotService {

    private final PropertyDao propertyDao;
    private final RestTemplate restTemplate;
    private final String openAiUrl;

    public GarravanBotService(PropertyDao propertyDao, RestTemplateBuilder restTemplateBuilder, @Value("${irt.open-ai.url}") String openAiUrl) {
        this.propertyDao = propertyDao;
        this.restTemplate = restTemplateBuilder.build();
        this.openAiUrl = openAiUrl;
    }

    public OpenAiMessage sendRequestToOpenAi(OpenAiRequest openAiRequest, String organizationId) {
        Map<String, Object> propertyMap = Property.toObjectMap(propertyDao.getByOrganizationIdAndNames(
            organizationId,
            Arrays.asList(GarravanBotUtils.ENABLE_GARRAVAN_BOT, GarravanBotUtils.PWD_OPEN_AI_API_KEY, GarravanBotUtils.OPEN_AI_DEFAULT_MODEL),
            false
        ));
        GarravanBotUtils.enrichPropertiesWithDefaultValues(propertyMap);
        if (!Boolean.TRUE.equals(propertyMap.get(GarravanBotUtils.ENABLE_GARRAVAN_BOT))) {
            throw new ApplicationException("Garravan bot is not enabled for organization {}", organizationId);
        }
        if (StringUtils.isBlank(openAiRequest.getModel())) {
            openAiRequest.setModel((String) propertyMap.get(GarravanBotUtils.OPEN_AI_DEFAULT_MODEL));
        }
        HttpHeaders headers = new HttpHeaders();
        String apiKey = (String) propertyMap.get(GarravanBotUtils.PWD_OPEN_AI_API_KEY);
        if (apiKey != null) {
            headers.setBearerAuth(GarravanCipher.create().decrypt(apiKey));
        }
        OpenAiResponse openAiResponse;
        try {
            openAiResponse = restTemplate.postForObject(openAiUrl, new HttpEntity<>(openAiRequest, headers), OpenAiResponse.class);
        } catch (RestClientException ex) {
            throw new ApplicationException("Request to OpenAI failed: " + ex.getMessage(), ex);
        }
        if (openAiResponse == null || CollectionUtils.isEmpty(openAiResponse.getChoices())) {
            throw new ApplicationException("OpenAI returned no answer");
        }
        log.debug("OpenAI answered with {} choice(s)", openAiResponse.getChoices().size());
        return openAiResponse.getChoices().get(0).getMessage();
    }
}
