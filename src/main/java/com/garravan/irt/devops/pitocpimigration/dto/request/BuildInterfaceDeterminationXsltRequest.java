/*
 * Carries the inputs for one request: a list of InterfaceSettings and a single identifier string.
 * It is a mutable bean with an implicit no-argument constructor and setters. It holds no logic or
 * validation, and any field that is not set stays null.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;

import java.util.List;

public class BuildInterfaceDeterminationXsltRequest {

    private List<InterfaceSettings> interfaceSettingsList;

    private String piIntegrationObjectId;

    public List<InterfaceSettings> getInterfaceSettingsList() {
        return interfaceSettingsList;
    }

    public String getPiIntegrationObjectId() {
        return piIntegrationObjectId;
    }

    public void setInterfaceSettingsList(final List<InterfaceSettings> interfaceSettingsList) {
        this.interfaceSettingsList = interfaceSettingsList;
    }

    public void setPiIntegrationObjectId(final String piIntegrationObjectId) {
        this.piIntegrationObjectId = piIntegrationObjectId;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, and unset fields appear as null.
        return "BuildInterfaceDeterminationXsltRequest(interfaceSettingsList=" + this.getInterfaceSettingsList() + ", piIntegrationObjectId=" + this.getPiIntegrationObjectId() + ")";
    }
}
