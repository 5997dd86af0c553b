package com.garravan.integration.cpi.client;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;

import lombok.extern.slf4j.Slf4j;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * The artifacts (iFlows, value mappings, script collections, message mappings, function libraries) of a CPI tenant's
 * packages, addressed by the external ids of package and artifact.
 */
@Slf4j
public class CpiRuntimeArtifactClient extends CpiBaseClient {

    public CpiRuntimeArtifactClient(HttpClientsFactory httpClientsFactory, SSLConnectionSocketFactory sslConnectionSocketFactory) {
        super(httpClientsFactory, sslConnectionSocketFactory);
    }

    /**
     * @return the artifact's archive, null when the package holds no such artifact
     */
    public byte[] downloadArtifact(RequestContext requestContext, String packageExternalId, String artifactExternalId) {
        log.debug("#downloadArtifact: {}, {}", packageExternalId, artifactExternalId);
        return sendForRawAnswer(requestContext, "GET", integrationPackage(packageExternalId) + "/Artifacts("
            + keyValue(artifactExternalId) + ")/$value", null);
    }
}
