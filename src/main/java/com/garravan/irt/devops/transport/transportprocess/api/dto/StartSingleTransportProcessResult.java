package com.garravan.irt.devops.transport.transportprocess.api.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * The process registered for a transport
 */
@Getter
@AllArgsConstructor
@ToString
public class StartSingleTransportProcessResult {

    private final String registeredTransportProcessId;
}
