/*
 * Reads and writes organization-scoped properties under /api/properties. The list endpoint fetches
 * only the names in Constants.TEST_SYSTEM_PROPERTIES, turns them into a name-to-value map, fills
 * in defaults and adds the configured cloud connector SMTP flag. The single lookup returns one
 * Property by name. Writes and deletes are limited to two roles, and after an add or update the
 * organization id is sent to the Camel route direct:propertiesUpdateNotifier.
 */
package com.garravan.irt.rest;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.common.util.Constants;
import com.garravan.irt.common.util.GarravanBotUtils;
import com.garravan.irt.rest.dto.ResponseDto;
import com.garravan.irt.service.PropertyService;
import com.garravan.irt.service.UserService;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.camel.ProducerTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/properties")
@Slf4j
@RequiredArgsConstructor
public class PropertyController {

    private final PropertyService propertyService;
    private final ProducerTemplate producerTemplate;
    private final UserService userService;

    /**
     * Defaults to false when the setting is absent; it comes from application configuration, not
     * from the organization's properties, and is returned next to the property map.
     */
    @Value("${irt.cloud-connector.use-for-smtp-integration:false}")
    private boolean useCloudConnectorForSmtpIntegration;

    @GetMapping(produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getTestSystemProperties() {
        log.debug("GET /api/properties");
        List<Property> testSystemProperties = propertyService.getByOrganizationIdAndNames(
                userService.retrieveOrganizationId(),
                Constants.TEST_SYSTEM_PROPERTIES
        );
        Map<String, Object> propertyMap = Property.toObjectMap(testSystemProperties);
        // The return value of this call is not used; the map built above is what goes into the
        // response.
        GarravanBotUtils.enrichPropertiesWithDefaultValues(propertyMap);

        return ResponseDto.create().data(propertyMap).customProperty("useCloudConnectorForSmtpIntegration", useCloudConnectorForSmtpIntegration);
    }

    @GetMapping(path = "/{propertyName}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getPropertyByName(@PathVariable("propertyName") String propertyName) {
        log.debug("GET /api/properties/{}", propertyName);
        Property property = propertyService.getByOrganizationIdAndName(
                userService.retrieveOrganizationId(),
                propertyName
        );
        return ResponseDto.create().data(property);
    }

    @PostMapping(produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTApplicationManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto addOrUpdateProperties(@RequestBody Map<String, String> properties) {
        log.debug("POST /api/properties");
        // The properties are written before the notifier is called, so if addOrUpdate throws, no
        // notification is sent.
        propertyService.addOrUpdate(userService.retrieveOrganizationId(), properties);
        String organizationId = userService.retrieveOrganizationId();
        log.debug("organizationId = {}", organizationId);
        // sendBody puts the organization id on the route as the message body; a direct endpoint
        // runs in the calling thread, so that route has finished before this response is built.
        producerTemplate.sendBody("direct:propertiesUpdateNotifier", organizationId);
        return ResponseDto.create().message("Properties were successfully added/updated");
    }

    @DeleteMapping(produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTApplicationManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto deleteProperties(@RequestBody List<String> names) {
        log.debug("DELETE /api/properties");
        // Names are deleted within the caller's organization; unlike add or update, no
        // notification is sent afterwards.
        propertyService.deleteByNames(userService.retrieveOrganizationId(), names);
        return ResponseDto.create().message("Properties were successfully deleted");
    }
}
