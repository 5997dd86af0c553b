/*
 * Mutable holder for migration inputs: XSLT keys with file paths, receiver settings, resources,
 * inbound flow data and the options. With the no-argument constructor every field starts null, and
 * Lombok setters fill them one by one.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class MigrationSettings {

    private List<MigrationCheckRequest.XsltKeyWithFilePath> xsltKeyWithFilePaths;
    private List<ReceiverSettings> receiverSettingsList;
    private List<CpiResource> cpiResources;
    private List<IFlowMigrationData> inboundIflowMigrationDataList;
    private MigrationOptions migrationOptions;
}
