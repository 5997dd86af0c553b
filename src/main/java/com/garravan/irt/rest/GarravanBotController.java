/*
 * Exposes two JSON endpoints for the chat assistant: one reports the organization's bot settings,
 * the other forwards a chat request. The settings are read as three named properties for the
 * caller's organization, turned into a map, passed through
 * GarravanBotUtils.enrichPropertiesWithDefaultValues, and packed into GarravanBotConfig. The chat
 * endpoint is limited to five roles and passes the request, with the caller's organization id, to
 * GarravanBotService. Both replies are wrapped in ResponseDto.
 */
package com.garravan.irt.rest;

import com.garravan.irt.common.dto.figafbot.GarravanBotConfig;
import com.garravan.irt.common.dto.figafbot.OpenAiMessage;
import com.garravan.irt.common.dto.figafbot.OpenAiRequest;
import com.garravan.irt.common.model.Property;
import com.garravan.irt.common.util.GarravanBotUtils;
import com.garravan.irt.rest.dto.ResponseDto;
import com.garravan.irt.service.PropertyService;
import com.garravan.irt.service.UserService;
import com.garravan.irt.service.figafbot.GarravanBotService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static java.util.Arrays.asList;

@Slf4j
@RestController
@RequestMapping(value = "/api/garravan-bot")
@AllArgsConstructor
public class GarravanBotController {

    private final GarravanBotService garravanBotService;
    private final PropertyService propertyService;
    private final UserService userService;

    @GetMapping(
        path = "/config",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getConfig() {
        log.debug("GET /api/garravan-bot/config");

        // Only these three names are requested; the enrichment call on the map runs before any
        // value is read.
        List<Property> properties = propertyService.getByOrganizationIdAndNames(
            userService.retrieveOrganizationId(),
            asList("enableGarravanBot", "openAiDefaultModel", "openAiDefaultTemperature")
        );
        Map<String, Object> propertyMap = Property.toObjectMap(properties);
        GarravanBotUtils.enrichPropertiesWithDefaultValues(propertyMap);

        // the temperature may be stored either as a Double or as a String
        Object openAiDefaultTemperature = propertyMap.get("openAiDefaultTemperature");
        // Stays null if the temperature is neither a Double nor a String; a String such as "0.7"
        // becomes 0.7, and a non-numeric String throws NumberFormatException, which is not caught
        // here.
        Double openAiDefaultTemperatureValue = null;
        if (openAiDefaultTemperature instanceof Double openAiDefaultTemperatureDoubleValue) {
            openAiDefaultTemperatureValue = openAiDefaultTemperatureDoubleValue;
        } else if (openAiDefaultTemperature instanceof String openAiDefaultTemperatureStringValue) {
            openAiDefaultTemperatureValue = Double.valueOf(openAiDefaultTemperatureStringValue);
        }

        // The other two values are cast directly, so a missing one passes null and a value of
        // another type throws ClassCastException.
        GarravanBotConfig garravanBotConfig = new GarravanBotConfig(
            (Boolean) propertyMap.get("enableGarravanBot"),
            (String) propertyMap.get("openAiDefaultModel"),
            openAiDefaultTemperatureValue
        );

        return ResponseDto.create().data(garravanBotConfig);
    }

    @PostMapping(
        path = "/chat",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @Secured({
        "ROLE_IRTAdmin",
        "ROLE_IRTOperator",
        "ROLE_IRTConfigurator",
        "ROLE_IRTDevOpsConfigurator",
        "ROLE_IRTManager"
    })
    public ResponseDto sendRequestToOpenAi(@RequestBody OpenAiRequest openAiRequest) {
        // The whole request body is logged at debug level.
        log.debug("POST /api/garravan-bot/chat. Request body: {}", openAiRequest);
        // The organization id comes from the current user, not from the request body.
        OpenAiMessage openAiMessage = garravanBotService.sendRequestToOpenAi(openAiRequest, userService.retrieveOrganizationId());
        return ResponseDto.create().data(openAiMessage);
    }
}
