/*
 * Converts business system records to their restricted form and back by copying each field in
 * turn, handing administrative data to an injected mapper in both directions. The list of
 * additional identifiers becomes a single value going forward and a list of at most one going
 * back, so only the first identifier survives a round trip. Each direction passes the built result
 * to an optional callback before returning it.
 */
package com.garravan.integration.directory.mapper;

import com.garravan.commons.Callback;
import com.garravan.integration.directory.dto.BusinessSystem;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedBusinessSystem;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

import java.util.Collections;

import org.apache.commons.collections4.CollectionUtils;

public class BusinessSystemToRestrictedMapper implements ObjectMapper<BusinessSystem, RestrictedBusinessSystem> {

    /**
     * Shared by both directions, and always called with a null callback, so only this class's own
     * callback is notified.
     */
    private final ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataCommonToRestrictedMapper;

    public BusinessSystemToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataCommonToRestrictedMapper) {
        this.administrativeDataCommonToRestrictedMapper = administrativeDataCommonToRestrictedMapper;
    }

    @Override
    public RestrictedBusinessSystem mapForward(BusinessSystem obsoleteBusinessSystem, Callback<RestrictedBusinessSystem> callback) {
        // Forward keeps only the first additional identifier. A null or empty list yields null,
        // and a list of three keeps just its first entry.
        RestrictedBusinessSystem restrictedBusinessSystem = RestrictedBusinessSystem.builder()
                .administrativeData(administrativeDataCommonToRestrictedMapper.mapForward(obsoleteBusinessSystem.getAdministrativeData(), null))
                .masterLanguage(obsoleteBusinessSystem.getMasterLanguage())
                .description(obsoleteBusinessSystem.getDescription())
                .businessSystemID(obsoleteBusinessSystem.getBusinessSystemID())
                .additionalIdentifier(CollectionUtils.isNotEmpty(obsoleteBusinessSystem.getAdditionalIdentifier()) ? obsoleteBusinessSystem.getAdditionalIdentifier().get(0) : null)
                .cacheNotification(obsoleteBusinessSystem.getCacheNotification())
                .assignedUser(obsoleteBusinessSystem.getAssignedUser())
                .build();

        // The callback is optional and sees the finished object before the caller does.
        if (callback != null) {
            callback.apply(restrictedBusinessSystem);
        }

        return restrictedBusinessSystem;
    }

    @Override
    public BusinessSystem mapBackward(RestrictedBusinessSystem obsoleteRestrictedBusinessSystem, Callback<BusinessSystem> callback) {
        // A null identifier becomes an empty list rather than null, so a null list mapped forward
        // and back comes out empty.
        BusinessSystem businessSystem = BusinessSystem.builder()
                .administrativeData(administrativeDataCommonToRestrictedMapper.mapBackward(obsoleteRestrictedBusinessSystem.getAdministrativeData(), null))
                .masterLanguage(obsoleteRestrictedBusinessSystem.getMasterLanguage())
                .description(obsoleteRestrictedBusinessSystem.getDescription())
                .businessSystemID(obsoleteRestrictedBusinessSystem.getBusinessSystemID())
                .additionalIdentifier(obsoleteRestrictedBusinessSystem.getAdditionalIdentifier() != null ? Collections.singletonList(obsoleteRestrictedBusinessSystem.getAdditionalIdentifier()) : Collections.emptyList())
                .cacheNotification(obsoleteRestrictedBusinessSystem.getCacheNotification())
                .assignedUser(obsoleteRestrictedBusinessSystem.getAssignedUser())
                .build();

        // Same optional notification as the forward direction.
        if (callback != null) {
            callback.apply(businessSystem);
        }

        return businessSystem;
    }
}
