package com.garravan.irt.devops.transport.transportprocess.api;

import com.garravan.irt.devops.transport.transportprocess.api.dto.ImportRequest;
import com.garravan.irt.devops.transport.transportprocess.api.dto.StartSingleTransportProcessResult;

/**
 * Starts the processes of transports
 */
public interface StartTransportProcessApi {

    /**
     * Registers the import of the transport into the stage it goes to next
     */
    StartSingleTransportProcessResult importTransport(ImportRequest importRequest);
}
