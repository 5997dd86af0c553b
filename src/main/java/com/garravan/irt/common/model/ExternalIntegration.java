package com.garravan.irt.common.model;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A connection to an outside tool; with basic authentication its password is stored encrypted.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"name", "integrationType"})
public class ExternalIntegration extends AbstractEntityWithAdditionalData<ExternalIntegration.AdditionalData> {

    /** shown instead of a stored password; sent back unchanged it keeps the stored one */
    private static final String PASSWORD_STUB = "SECURED";

    private String organizationId;
    private String name;
    private String integrationType;
    private String modifiedBy;
    private Date modificationDate;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    public static AdditionalData deserializeAdditionalData(String additionalData) {
        ExternalIntegration externalIntegration = new ExternalIntegration();
        externalIntegration.setAdditionalData(additionalData);
        return externalIntegration.getDeserializedAdditionalData();
    }

    public static void replacePasswordByStub(List<ExternalIntegration> externalIntegrations) {
        externalIntegrations.forEach(ExternalIntegration::replacePasswordByStub);
    }

    public static void replacePasswordByStub(ExternalIntegration externalIntegration) {
        AdditionalData additionalData = externalIntegration.getDeserializedAdditionalData();
        if (additionalData.getPassword() != null) {
            additionalData.setPassword(PASSWORD_STUB);
            externalIntegration.serializeAdditionalData();
        }
    }

    @Getter
    @Setter
    @ToString(exclude = "password")
    public static class AdditionalData {
        private boolean basicAuth;
        private String password;
    }
}
