package com.garravan.integration.common.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * What a client of a cloud system (a CPI tenant) needs for its calls: the system's address and credentials
 */
@Getter
@AllArgsConstructor
@ToString
public class RequestContext {

    private final ConnectionProperties connectionProperties;
}
