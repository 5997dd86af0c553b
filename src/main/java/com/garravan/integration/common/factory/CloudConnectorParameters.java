package com.garravan.integration.common.factory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.common.enums.TypeOfService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.EnumMap;

/**
 * The SAP BTP services bound to the application (environment variable VCAP_SERVICES), through which it reaches
 * on-premise systems over the Cloud Connector
 */
public final class CloudConnectorParameters {

    private CloudConnectorParameters() {
    }

    /**
     * @return for each service whether an instance of it is bound; null when VCAP_SERVICES is not set
     */
    public static EnumMap<TypeOfService, Boolean> checkServicesExistence() {
        String vcapServices = System.getenv("VCAP_SERVICES");
        if (vcapServices == null) {
            return null;
        }
        try {
            JsonNode services = new ObjectMapper().readTree(vcapServices);
            EnumMap<TypeOfService, Boolean> existence = new EnumMap<>(TypeOfService.class);
            for (TypeOfService service : TypeOfService.values()) {
                existence.put(service, services.path(service.getLabel()).size() > 0);
            }
            return existence;
        } catch (IOException ex) {
            throw new UncheckedIOException("VCAP_SERVICES is not valid JSON", ex);
        }
    }
}
