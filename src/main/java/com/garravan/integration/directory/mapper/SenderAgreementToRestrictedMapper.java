package com.garravan.integration.directory.mapper;

import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedSenderAgreement;
import com.garravan.integration.directory.dto.SenderAgreement;

public class SenderAgreementToRestrictedMapper extends AbstractToRestrictedMapper<SenderAgreement, RestrictedSenderAgreement> {

    public SenderAgreementToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper) {
        super(administrativeDataMapper, SenderAgreement::new, RestrictedSenderAgreement::new);
    }
}
