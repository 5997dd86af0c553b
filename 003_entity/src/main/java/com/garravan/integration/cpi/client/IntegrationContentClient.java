package com.garravan.integration.cpi.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * The design time content of a CPI tenant's iFlows (/IntegrationDesigntimeArtifacts keyed by Id and Version).
 */
@Slf4j
public class IntegrationContentClient extends CpiBaseClient {

    private static final String ACTIVE_VERSION = "active";

    public IntegrationContentClient(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslConnectionSocketFactory) {
        super(httpClientsFactory, sslConnectionSocketFactory);
    }

    /**
     * @return the externalized parameters of the iFlow's active version with their configured values
     * @throws IllegalStateException when the tenant has no such iFlow
     */
    public List<CpiExternalConfiguration> getCpiExternalConfigurations(RequestContext requestContext, String iflowTechnicalName) {
        log.debug("#getCpiExternalConfigurations: {}", iflowTechnicalName);
        String resourcePath = String.format("IntegrationDesigntimeArtifacts(Id=%s,Version=%s)/Configurations",
            keyValue(iflowTechnicalName), keyValue(ACTIVE_VERSION));
        JsonNode configurations = get(requestContext, resourcePath)
            .orElseThrow(() -> new IllegalStateException("No iFlow " + iflowTechnicalName + " on the tenant"));
        List<CpiExternalConfiguration> result = new ArrayList<>();
        configurations.get("results").forEach(node -> result.add(new CpiExternalConfiguration(text(node, "ParameterKey"), text(node, "ParameterValue"))));
        return result;
    }

    /**
     * Creates the iFlow in the package from its archive
     */
    public void uploadIFlow(RequestContext requestContext, String packageId, String iflowTechnicalName, String iflowDisplayedName, byte[] archive) {
        log.debug("#uploadIFlow: {}, {}", packageId, iflowTechnicalName);
        Map<String, String> artifact = new LinkedHashMap<>();
        artifact.put("Id", iflowTechnicalName);
        artifact.put("Name", iflowDisplayedName);
        artifact.put("PackageId", packageId);
        artifact.put("ArtifactContent", Base64.getEncoder().encodeToString(archive));
        change(requestContext, "POST", "IntegrationDesigntimeArtifacts", artifact);
    }

    /**
     * Deploys the iFlow's active version
     */
    public void deployIFlow(RequestContext requestContext, String iflowTechnicalName) {
        log.debug("#deployIFlow: {}", iflowTechnicalName);
        change(requestContext, "POST", "DeployIntegrationDesigntimeArtifact?Id=" + keyValue(iflowTechnicalName)
            + "&Version=" + keyValue(ACTIVE_VERSION), null);
    }
}
