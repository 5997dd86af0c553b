package com.garravan.integration.directory.mapper;

import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedIntegratedConfiguration750;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

public class IntegratedConfiguration750ToRestrictedMapper extends AbstractToRestrictedMapper<IntegratedConfiguration750, RestrictedIntegratedConfiguration750> {

    public IntegratedConfiguration750ToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper) {
        super(administrativeDataMapper, IntegratedConfiguration750::new, RestrictedIntegratedConfiguration750::new);
    }
}
