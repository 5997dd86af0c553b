package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.util.Validator;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A channel mapping template to create (no id) or to change.
 */
@Getter
@Setter
@ToString(exclude = "xsltPayload")
public class SaveMigrationTemplateRequest {

    private String id;
    private String name;
    private CommunicationChannelDirection direction;
    private AdapterType adapterType;
    private String xsltPayload;

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true,
            "SaveMigrationTemplateRequest is not valid: ");
        validator.requireStringIsNotBlank(name, "name must be defined");
        validator.requireConditionIsMet(() -> direction != null, "direction must be defined");
        validator.requireConditionIsMet(() -> adapterType != null, "adapterType must be defined");
        validator.requireStringIsNotBlank(xsltPayload, "xsltPayload must be defined");
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
