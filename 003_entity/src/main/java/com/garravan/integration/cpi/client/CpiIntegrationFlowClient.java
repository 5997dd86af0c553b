package com.garravan.integration.cpi.client;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;

import java.util.Collection;
import java.util.Collections;

import lombok.extern.slf4j.Slf4j;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * The deployed integration flows of a CPI tenant: the log level of their message processing logs
 * (/IntegrationFlowLogLevels keyed by the iFlow's technical name; TRACE lasts a limited time on the tenant).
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
}
