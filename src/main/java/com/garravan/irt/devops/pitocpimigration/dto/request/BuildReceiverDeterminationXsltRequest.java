/*
 * Carries a list of ReceiverSettings together with one identifier string for a single request.
 * Both fields start null and are filled through setters. The getters hand back the stored list
 * itself, so changes a caller makes to it show up here.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.List;

public class BuildReceiverDeterminationXsltRequest {

    private List<ReceiverSettings> receiverSettingsList;

    private String piIntegrationObjectId;

    public List<ReceiverSettings> getReceiverSettingsList() {
        return receiverSettingsList;
    }

    public String getPiIntegrationObjectId() {
        return piIntegrationObjectId;
    }

    public void setReceiverSettingsList(final List<ReceiverSettings> receiverSettingsList) {
        this.receiverSettingsList = receiverSettingsList;
    }

    public void setPiIntegrationObjectId(final String piIntegrationObjectId) {
        this.piIntegrationObjectId = piIntegrationObjectId;
    }

    @Override
    public String toString() {
        // Null fields print as null.
        return "BuildReceiverDeterminationXsltRequest(receiverSettingsList=" + this.getReceiverSettingsList() + ", piIntegrationObjectId=" + this.getPiIntegrationObjectId() + ")";
    }
}
