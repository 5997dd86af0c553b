package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * The user of the current request: name, technical id and organization.
 */
@Getter
@AllArgsConstructor
@ToString
public class AuthorizedUser {

    private final String name;
    private final String technicalId;
    private final String organizationId;
}
