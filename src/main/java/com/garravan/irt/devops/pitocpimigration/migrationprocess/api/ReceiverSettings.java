package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A receiver of a PI scenario ("party|component") as the migration takes it over: the CPI service name it gets (by
 * default its name normalized), whether it is left out, its routing conditions and its interfaces.
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@ToString
public class ReceiverSettings implements Serializable {

    @EqualsAndHashCode.Include
    private String name;
    private String serviceName;
    private boolean excluded;
    @Builder.Default
    private Set<String> conditions = new LinkedHashSet<>();
    @Builder.Default
    private List<InterfaceSettings> interfaceSettingsList = new ArrayList<>();

    public String getServiceName() {
        return serviceName != null ? serviceName : MigrationUtils.normalizeName(name);
    }

    public List<InterfaceSettings> getInterfaceSettingsList() {
        if (interfaceSettingsList == null) {
            interfaceSettingsList = new ArrayList<>();
        }
        return interfaceSettingsList;
    }
}
