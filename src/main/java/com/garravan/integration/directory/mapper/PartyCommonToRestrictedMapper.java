package com.garravan.integration.directory.mapper;

import com.garravan.integration.directory.dto.CommunicationParty;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedCommunicationParty;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

public class PartyCommonToRestrictedMapper extends AbstractToRestrictedMapper<CommunicationParty, RestrictedCommunicationParty> {

    public PartyCommonToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper) {
        super(administrativeDataMapper, CommunicationParty::new, RestrictedCommunicationParty::new);
    }
}
