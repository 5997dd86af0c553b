/*
 * Pairs one source identifier with a list of target identifier strings, as a mutable request bean.
 * Nothing checks the list for null, emptiness or duplicate entries, and the getter returns the
 * stored list rather than a copy.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import java.util.List;

public class LinkPiAndCpiObjectsRequest {

    private String piIntegrationObjectId;

    private List<String> cpiIntegrationObjectIds;

    public String getPiIntegrationObjectId() {
        return piIntegrationObjectId;
    }

    public List<String> getCpiIntegrationObjectIds() {
        return cpiIntegrationObjectIds;
    }

    public void setPiIntegrationObjectId(final String piIntegrationObjectId) {
        this.piIntegrationObjectId = piIntegrationObjectId;
    }

    public void setCpiIntegrationObjectIds(final List<String> cpiIntegrationObjectIds) {
        this.cpiIntegrationObjectIds = cpiIntegrationObjectIds;
    }

    @Override
    public String toString() {
        // An unset list appears as null in this text.
        return "LinkPiAndCpiObjectsRequest(piIntegrationObjectId=" + this.getPiIntegrationObjectId() + ", cpiIntegrationObjectIds=" + this.getCpiIntegrationObjectIds() + ")";
    }
}
