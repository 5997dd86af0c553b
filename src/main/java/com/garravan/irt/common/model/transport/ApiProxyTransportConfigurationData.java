package com.garravan.irt.common.model.transport;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The transport configuration of an API proxy: the values of its target endpoint properties per landscape item.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ApiProxyTransportConfigurationData {

    private List<TransportConfigurationParameterData> targetEndPointProperties = new ArrayList<>();
}
