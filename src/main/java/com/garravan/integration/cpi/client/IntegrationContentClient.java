package com.garravan.integration.cpi.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * The design time content of a CPI tenant's iFlows (/IntegrationDesigntimeArtifacts keyed by Id and Version).
 */
@Slf4j
public class IntegrationContentClient extends CpiBaseClient {

    public IntegrationContentClient(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslConnectionSocketFactory) {
        super(httpClientsFactory, sslConnectionSocketFactory);
    }

    /**
     * @return the externalized parameters of the iFlow's active version with their configured values
     * @throws IllegalStateException when the tenant has no such iFlow
     */
    public List<CpiExternalConfiguration> getCpiExternalConfigurations(RequestContext requestContext, String iflowTechnicalName) {
        log.debug("#getCpiExternalConfigurations: {}", iflowTechnicalName);
        JsonNode configurations = get(requestContext, designtimeArtifact(iflowTechnicalName) + "/Configurations")
            .orElseThrow(() -> new IllegalStateException("No iFlow " + iflowTechnicalName + " on the tenant"));
        List<CpiExternalConfiguration> result = new ArrayList<>();
        configurations.get("results").forEach(node -> result.add(new CpiExternalConfiguration(text(node, "ParameterKey"), text(node, "ParameterValue"))));
        return result;
    }
}
