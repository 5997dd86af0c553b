package com.garravan.integration.directory.util;

import com.garravan.integration.common.entity.ConnectionProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WebServiceRequest<REQ, RES> {

    private final REQ requestPayload;
    private final Class<RES> responseClass;
    private final ConnectionProperties properties;
    private final String servicePath;
}
