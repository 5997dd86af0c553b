/*
 * Fetches partner directory parameters from the client by type, building a fresh request context
 * from the given agent for each call.
 */
package com.garravan.irt.changetracking.synchronization.retriever;

import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterFilterRequest;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class PartnerDirectoryParamsRetriever {

    private final PartnerDirectoryClient partnerDirectoryClient;
    private final RequestContextCreationService requestContextCreationService;

    public List<PartnerDirectoryParameter> retrieveParamsPerType(TrackedObjectType trackedObjectType, Agent agent) {
        log.debug("#retrieveParamsPerType: trackedObjectType={}, agent={}", trackedObjectType, agent);

        // Only binary and string parameter types are handled. Binary ones come back as metadata
        // through an empty filter request. Any other type throws IllegalArgumentException before
        // any request is made.
        return switch (trackedObjectType) {
            case BINARY_PARAMETER -> partnerDirectoryClient.retrieveBinaryParametersMetadata(requestContextCreationService.createRequestContext(agent), new BinaryParameterFilterRequest());
            case STRING_PARAMETER -> partnerDirectoryClient.retrieveStringParameters(requestContextCreationService.createRequestContext(agent));
            default -> throw new IllegalArgumentException("Unsupported trackedObjectType: " + trackedObjectType);
        };
    }

    /**
     * Looks up a single binary parameter by id and pid; an empty Optional means the client
     * returned nothing.
     */
    public Optional<PartnerDirectoryParameter> retrieveBinaryParameter(String id, String pid, Agent agent) {
        return partnerDirectoryClient.retrieveBinaryParameter(id, pid, requestContextCreationService.createRequestContext(agent));
    }
}
