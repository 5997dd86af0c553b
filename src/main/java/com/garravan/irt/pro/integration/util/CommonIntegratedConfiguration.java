package com.garravan.irt.pro.integration.util;

import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A stored integrated configuration as read from the Directory API: in its 7.50 form or in the older one (one of the
 * two is set).
 */
@Getter
@AllArgsConstructor
public class CommonIntegratedConfiguration {

    private final IntegratedConfiguration integratedConfiguration;
    private final IntegratedConfiguration750 integratedConfiguration750;
}
