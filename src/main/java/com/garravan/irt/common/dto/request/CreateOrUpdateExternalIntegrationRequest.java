package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An external integration as the user enters it; {@code additionalData} is the JSON of
 * {@link com.garravan.irt.common.model.ExternalIntegration.AdditionalData} with the password in clear text
 * (or "SECURED" to keep the stored one).
 */
@Getter
@Setter
@ToString(exclude = "additionalData")
public class CreateOrUpdateExternalIntegrationRequest {

    private String name;
    private String integrationType;
    private String additionalData;
}
