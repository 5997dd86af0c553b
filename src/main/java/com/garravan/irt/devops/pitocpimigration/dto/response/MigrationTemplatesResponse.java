package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.common.model.enumeration.AdapterType;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

@Getter
@AllArgsConstructor(staticName = "of")
@ToString
public class MigrationTemplatesResponse {

    private final List<MigrationTemplate> migrationTemplates;
    private final MigrationConfigurationResponse migrationConfiguration;
    private final AdapterType[] adapterTypes;
}
