package com.garravan.integration.directory.mapper;

import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedIntegratedConfiguration;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

public class IntegratedConfigurationToRestrictedMapper extends AbstractToRestrictedMapper<IntegratedConfiguration, RestrictedIntegratedConfiguration> {

    public IntegratedConfigurationToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper) {
        super(administrativeDataMapper, IntegratedConfiguration::new, RestrictedIntegratedConfiguration::new);
    }
}
