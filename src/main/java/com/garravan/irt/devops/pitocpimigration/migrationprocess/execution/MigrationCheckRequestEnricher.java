/*
 * Merges stored migration settings into an incoming migration check request, changing the request
 * in place. It copies over the XSLT key paths, receiver settings and CPI resources outright, and
 * fills the request's options from the stored ones where the request leaves them open. It then
 * clears or restores per-interface and inbound data depending on whether the PIPELINE_ALL profile
 * is kept or left.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.execution;

import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationSettings;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import org.apache.commons.collections4.CollectionUtils;

class MigrationCheckRequestEnricher {

    public static void enrichMigration(
            MigrationCheckRequest migrationCheckRequest,
            MigrationSettings migrationSettings) {

        // These three are overwritten unconditionally, so whatever the request carried in them is
        // replaced by the stored values.
        migrationCheckRequest.setXsltKeysWithFilePath(migrationSettings.getXsltKeyWithFilePaths());
        migrationCheckRequest.setReceiverSettingsList(migrationSettings.getReceiverSettingsList());
        migrationCheckRequest.setCpiResources(migrationSettings.getCpiResources());
        MigrationOptions migrationCheckRequestMigrationOptions = migrationCheckRequest.getMigrationOptions();
        MigrationOptions storedMigrationOptions = migrationSettings.getMigrationOptions();
        // A request with no options or no profile type takes the stored options wholesale;
        // otherwise the request's profile type is kept and only a missing sender name or sender
        // interface is filled from the stored options.
        if (migrationCheckRequestMigrationOptions == null || migrationCheckRequestMigrationOptions.getProfileType() == null) {
            migrationCheckRequestMigrationOptions = storedMigrationOptions;
            migrationCheckRequest.setMigrationOptions(storedMigrationOptions);
        } else {
            if (migrationCheckRequestMigrationOptions.getSenderName() == null && storedMigrationOptions.getSenderName() != null) {
                migrationCheckRequestMigrationOptions.setSenderName(storedMigrationOptions.getSenderName());
            }
            if (migrationCheckRequestMigrationOptions.getSenderInterface() == null && storedMigrationOptions.getSenderInterface() != null) {
                migrationCheckRequestMigrationOptions.setSenderInterface(storedMigrationOptions.getSenderInterface());
            }
        }

        // The first iflow's own options follow the same rule, being replaced when missing or
        // lacking a profile type; getFirstIflowMigrationData must not return null here.
        if (migrationCheckRequest.getFirstIflowMigrationData().getMigrationOptions() == null ||
            migrationCheckRequest.getFirstIflowMigrationData().getMigrationOptions().getProfileType() == null) {
            migrationCheckRequest.getFirstIflowMigrationData().setMigrationOptions(storedMigrationOptions);
        }

        // This is the request's type after merging, so a request that had none now carries the
        // stored type, e.g. stored PIPELINE_ALL gives PIPELINE_ALL on both sides below.
        ProfileType migrationCheckRequestProfileType = migrationCheckRequestMigrationOptions.getProfileType();
        ProfileType storedMigrationOptionsProfileType = storedMigrationOptions.getProfileType();

        //If the profile changed from PIPELINE_ALL to another one, iflow migration data is reset for all interfaces
        if (!ProfileType.PIPELINE_ALL.equals(migrationCheckRequestProfileType) &&
            ProfileType.PIPELINE_ALL.equals(storedMigrationOptionsProfileType) &&
            CollectionUtils.isNotEmpty(migrationCheckRequest.getReceiverSettingsList())) {
            // The receiver list is the stored one copied in above, so this clears the stored
            // per-interface data; a request that had no profile type never reaches here, since it
            // took the stored type and the two match.
            for (ReceiverSettings receiverSettings : migrationCheckRequest.getReceiverSettingsList()) {
                for (InterfaceSettings interfaceSettings: receiverSettings.getInterfaceSettingsList()) {
                    interfaceSettings.setIflowMigrationData(null);
                }
            }
        }

        //Inbound stage data is restored only if the PIPELINE_ALL profile type is kept
        if (ProfileType.PIPELINE_ALL.equals(migrationCheckRequestProfileType) &&
            ProfileType.PIPELINE_ALL.equals(storedMigrationOptionsProfileType) &&
            migrationSettings.getInboundIflowMigrationDataList() != null) {
            // In any other case the request keeps its own inbound list, and a stored null list is
            // never copied over it.
            migrationCheckRequest.setInboundIflowMigrationDataList(migrationSettings.getInboundIflowMigrationDataList());
        }
    }
}
