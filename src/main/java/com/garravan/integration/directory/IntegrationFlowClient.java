/*
 * Declares read-only access to integration flows: query takes no filter and returns flow names
 * that read accepts, and both declare IOException rather than DirectoryOperationException.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.IntegrationFlow;

import java.io.IOException;
import java.util.List;

public interface IntegrationFlowClient {
    List<String> query(ConnectionProperties connectionProperties) throws IOException;

    List<IntegrationFlow> read(ConnectionProperties connectionProperties, List<String> flowNames) throws IOException;
}
