package com.garravan.integration.directory.mapper;

import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.ReceiverAgreement;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedReceiverAgreement;

public class ReceiverAgreementToRestrictedMapper extends AbstractToRestrictedMapper<ReceiverAgreement, RestrictedReceiverAgreement> {

    public ReceiverAgreementToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper) {
        super(administrativeDataMapper, ReceiverAgreement::new, RestrictedReceiverAgreement::new);
    }
}
