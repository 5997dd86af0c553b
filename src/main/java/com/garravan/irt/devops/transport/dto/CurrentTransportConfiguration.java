package com.garravan.irt.devops.transport.dto;

import com.garravan.irt.common.model.transport.TransportConfigurationParameterData;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The transport configuration of an object: its parameters with their values per landscape item
 */
@Getter
@Setter
@ToString
public class CurrentTransportConfiguration {

    private List<TransportConfigurationParameterData> parameters = new ArrayList<>();
}
