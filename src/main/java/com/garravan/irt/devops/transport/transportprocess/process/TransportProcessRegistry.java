package com.garravan.irt.devops.transport.transportprocess.process;

import com.garravan.irt.devops.transport.transportprocess.api.StartTransportProcessApi;
import com.garravan.irt.devops.transport.transportprocess.api.dto.ImportRequest;
import com.garravan.irt.devops.transport.transportprocess.api.dto.StartSingleTransportProcessResult;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * Registers transport processes under new ids. The transport engine that runs the imports on the target systems is
 * not part of this code base: the registered requests wait here for it.
 */
@Slf4j
@Service
public class TransportProcessRegistry implements StartTransportProcessApi {

    private final Map<String, ImportRequest> registeredImports = new ConcurrentHashMap<>();

    @Override
    public StartSingleTransportProcessResult importTransport(ImportRequest importRequest) {
        String processId = UUID.randomUUID().toString();
        registeredImports.put(processId, importRequest);
        log.info("Import of transport {} registered as process {}", importRequest.getTransportId(), processId);
        return new StartSingleTransportProcessResult(processId);
    }

    /**
     * @return the registered import requests by process id
     */
    public Map<String, ImportRequest> getRegisteredImports() {
        return Map.copyOf(registeredImports);
    }
}
