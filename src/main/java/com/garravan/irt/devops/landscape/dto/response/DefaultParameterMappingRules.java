package com.garravan.irt.devops.landscape.dto.response;

import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.Platform;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * The parameter mapping rules proposed for one landscape (a pair of systems) of a composite landscape.
 */
@Getter
@AllArgsConstructor
@ToString
public class DefaultParameterMappingRules {

    private final Platform platform;
    private final boolean binary;
    private final ParameterMappingRules rules;
}
