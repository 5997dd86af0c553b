package com.garravan.integration.cpi.client;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * The deployed integration flows of a CPI tenant: the log level of their message processing logs
 * (/IntegrationFlowLogLevels keyed by the iFlow's technical name; TRACE lasts a limited time on the tenant); the
 * design time archives of iFlows (/IntegrationDesigntimeArtifacts keyed by Id and Version) and their deployment.
 */
@Slf4j
public class CpiIntegrationFlowClient extends CpiBaseClient {

    private static final String LOG_LEVELS = "IntegrationFlowLogLevels";
    private static final String TRACE = "TRACE";

    public CpiIntegrationFlowClient(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslConnectionSocketFactory) {
        super(httpClientsFactory, sslConnectionSocketFactory);
    }

    /**
     * Sets (or renews) the log level TRACE for each of the iFlows
     */
    public void setTraceLogLevelForIFlows(RequestContext requestContext, Collection<String> iflowTechnicalNames) {
        log.debug("#setTraceLogLevelForIFlows: {}", iflowTechnicalNames);
        for (String iflowTechnicalName : iflowTechnicalNames) {
            change(requestContext, "PUT", LOG_LEVELS + "(" + keyValue(iflowTechnicalName) + ")",
                Collections.singletonMap("LogLevel", TRACE));
        }
    }

    /**
     * @return the archive of the iFlow's active design time version, null when the tenant has no such iFlow
     */
    public byte[] downloadIFlow(RequestContext requestContext, String iflowTechnicalName) {
        log.debug("#downloadIFlow: {}", iflowTechnicalName);
        return sendForRawAnswer(requestContext, "GET", designtimeArtifact(iflowTechnicalName) + "/$value", null);
    }

    /**
     * Replaces the archive of the iFlow's active design time version
     */
    public void updateIFlow(RequestContext requestContext, String iflowTechnicalName, byte[] archive) {
        log.debug("#updateIFlow: {}", iflowTechnicalName);
        change(requestContext, "PUT", designtimeArtifact(iflowTechnicalName), Map.of(
            "Name", iflowTechnicalName, "ArtifactContent", Base64.getEncoder().encodeToString(archive)));
    }

    /**
     * Creates an iFlow in the package from its archive
     */
    public void createIFlow(RequestContext requestContext, String packageId, String iflowTechnicalName, byte[] archive) {
        log.debug("#createIFlow: {} in {}", iflowTechnicalName, packageId);
        change(requestContext, "POST", DESIGNTIME_ARTIFACTS, Map.of("Id", iflowTechnicalName, "Name", iflowTechnicalName,
            "PackageId", packageId, "ArtifactContent", Base64.getEncoder().encodeToString(archive)));
    }

    /**
     * Starts the deployment of the iFlow's active design time version
     *
     * @return the id of the tenant's deployment task
     */
    public String deployIFlow(RequestContext requestContext, String iflowTechnicalName) {
        log.debug("#deployIFlow: {}", iflowTechnicalName);
        byte[] taskId = sendForRawAnswer(requestContext, "POST", "DeployIntegrationDesigntimeArtifact?Id="
            + keyValue(iflowTechnicalName) + "&Version=" + keyValue(ACTIVE_VERSION), null);
        return new String(taskId, StandardCharsets.UTF_8);
    }
}
