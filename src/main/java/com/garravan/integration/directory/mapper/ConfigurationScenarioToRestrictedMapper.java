package com.garravan.integration.directory.mapper;

import com.garravan.integration.directory.dto.ConfigurationScenario;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedConfigurationScenario;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

public class ConfigurationScenarioToRestrictedMapper extends AbstractToRestrictedMapper<ConfigurationScenario, RestrictedConfigurationScenario> {

    public ConfigurationScenarioToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper) {
        super(administrativeDataMapper, ConfigurationScenario::new, RestrictedConfigurationScenario::new);
    }
}
