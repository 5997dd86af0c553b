/*
 * Collects what a request for new names needs: two naming prefixes, a sender name and interface, a
 * list of IFlowMigrationData entries and a list of ReceiverSettings. It is a plain mutable bean
 * with no logic. All six fields start null and nothing is validated. The list getters return the
 * stored lists themselves, so callers that modify them modify this request.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.List;

public class RegenerateNamesRequest {

    private String iflowTechnicalNamePrefix;

    private String iflowDisplayedNamePrefix;

    private String senderName;

    private String senderInterface;

    /**
     * Unlike the list in MigrationPostProcessingData, this list gets no empty default, so a
     * request that never sets it returns null from its getter.
     */
    private List<IFlowMigrationData> inboundIflowMigrationDataList;

    /**
     * Also defaults to null and is held by reference.
     */
    private List<ReceiverSettings> receiverSettingsList;

    public String getIflowTechnicalNamePrefix() {
        return iflowTechnicalNamePrefix;
    }

    public String getIflowDisplayedNamePrefix() {
        return iflowDisplayedNamePrefix;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderInterface() {
        return senderInterface;
    }

    public List<IFlowMigrationData> getInboundIflowMigrationDataList() {
        return inboundIflowMigrationDataList;
    }

    public List<ReceiverSettings> getReceiverSettingsList() {
        return receiverSettingsList;
    }

    public void setIflowTechnicalNamePrefix(final String iflowTechnicalNamePrefix) {
        this.iflowTechnicalNamePrefix = iflowTechnicalNamePrefix;
    }

    public void setIflowDisplayedNamePrefix(final String iflowDisplayedNamePrefix) {
        this.iflowDisplayedNamePrefix = iflowDisplayedNamePrefix;
    }

    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    public void setSenderInterface(final String senderInterface) {
        this.senderInterface = senderInterface;
    }

    public void setInboundIflowMigrationDataList(final List<IFlowMigrationData> inboundIflowMigrationDataList) {
        this.inboundIflowMigrationDataList = inboundIflowMigrationDataList;
    }

    public void setReceiverSettingsList(final List<ReceiverSettings> receiverSettingsList) {
        this.receiverSettingsList = receiverSettingsList;
    }

    @Override
    public String toString() {
        // Each field is read through its getter. Unset strings and lists print as null, and set
        // lists print their elements through their own toString.
        return (
            "RegenerateNamesRequest(" +
                "iflowTechnicalNamePrefix=" + this.getIflowTechnicalNamePrefix() +
                ", iflowDisplayedNamePrefix=" + this.getIflowDisplayedNamePrefix() +
                ", senderName=" + this.getSenderName() +
                ", senderInterface=" + this.getSenderInterface() +
                ", inboundIflowMigrationDataList=" + this.getInboundIflowMigrationDataList() +
                ", receiverSettingsList=" + this.getReceiverSettingsList() +
                ")"
        );
    }
}
