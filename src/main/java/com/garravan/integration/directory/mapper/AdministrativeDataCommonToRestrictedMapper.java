/*
 * Converts administrative data between its full and restricted forms, copying only the responsible
 * user account ID and the folder path ID in either direction. A null input yields null and skips
 * the callback. Otherwise the callback, if given, sees the new object before it is returned and
 * can adjust it.
 */
package com.garravan.integration.directory.mapper;

import com.garravan.commons.Callback;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

public class AdministrativeDataCommonToRestrictedMapper implements ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> {

    @Override
    public RestrictedObjectAdministrativeData mapForward(ObjectAdministrativeData first, Callback<RestrictedObjectAdministrativeData> callback) {
        if (first == null) return null;

        RestrictedObjectAdministrativeData restrictedObjectAdministrativeData = new RestrictedObjectAdministrativeData();

        restrictedObjectAdministrativeData.setResponsibleUserAccountID(first.getResponsibleUserAccountID());
        restrictedObjectAdministrativeData.setFolderPathID(first.getFolderPathID());

        // Runs after both fields are set, so the callback sees the copied values.
        if (callback != null) {
            callback.apply(restrictedObjectAdministrativeData);
        }

        return restrictedObjectAdministrativeData;
    }

    @Override
    public ObjectAdministrativeData mapBackward(RestrictedObjectAdministrativeData second, Callback<ObjectAdministrativeData> callback) {
        if (second == null) return null;

        ObjectAdministrativeData objectAdministrativeData = new ObjectAdministrativeData();

        objectAdministrativeData.setResponsibleUserAccountID(second.getResponsibleUserAccountID());
        objectAdministrativeData.setFolderPathID(second.getFolderPathID());

        if (callback != null) {
            callback.apply(objectAdministrativeData);
        }

        return objectAdministrativeData;
    }
}
