/*
 * Converts business components between full and restricted forms by building the target with the
 * same fields in both directions, including the two flags read through isIsThirdParty and
 * isIsBusinessProcess. Administrative data goes through the injected mapper, which maps null to
 * null. An optional callback is applied to the finished object before it is returned.
 */
package com.garravan.integration.directory.mapper;

import com.garravan.commons.Callback;
import com.garravan.integration.directory.dto.BusinessComponent;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.RestrictedBusinessComponent;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;

public class ComponentCommonToRestrictedMapper implements ObjectMapper<BusinessComponent, RestrictedBusinessComponent> {

    /**
     * Set only by the constructor and used only for the administrative data field.
     */
    private final ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataCommonToRestrictedMapper;

    public ComponentCommonToRestrictedMapper(ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataCommonToRestrictedMapper) {
        this.administrativeDataCommonToRestrictedMapper = administrativeDataCommonToRestrictedMapper;
    }

    /**
     * The component must be non-null because its getters are called directly. The nested mapper
     * gets a null callback, so the caller's callback runs once, on the finished result.
     */
    @Override
    public RestrictedBusinessComponent mapForward(BusinessComponent obsoleteComponent, Callback<RestrictedBusinessComponent> callback) {
        RestrictedBusinessComponent restrictedComponent = RestrictedBusinessComponent.builder()
                .administrativeData(administrativeDataCommonToRestrictedMapper.mapForward(obsoleteComponent.getAdministrativeData(), null))
                .masterLanguage(obsoleteComponent.getMasterLanguage())
                .description(obsoleteComponent.getDescription())
                .businessComponentID(obsoleteComponent.getBusinessComponentID())
                .inboundInterface(obsoleteComponent.getInboundInterface())
                .outboundInterface(obsoleteComponent.getOutboundInterface())
                .additionalIdentifier(obsoleteComponent.getAdditionalIdentifier())
                .isThirdParty(obsoleteComponent.isIsThirdParty())
                .isBusinessProcess(obsoleteComponent.isIsBusinessProcess())
                .assignedUser(obsoleteComponent.getAssignedUser())
                .build();


        // Applied after build, so changes the callback makes are in the returned object.
        if (callback != null) {
            callback.apply(restrictedComponent);
        }

        return restrictedComponent;
    }

    /**
     * Lists the same fields as mapForward; a field added in one direction but not here is lost
     * when mapping back.
     */
    @Override
    public BusinessComponent mapBackward(RestrictedBusinessComponent restrictedObsoleteComponent, Callback<BusinessComponent> callback) {
        BusinessComponent businessComponent = BusinessComponent.builder()
                .administrativeData(administrativeDataCommonToRestrictedMapper.mapBackward(restrictedObsoleteComponent.getAdministrativeData(), null))
                .masterLanguage(restrictedObsoleteComponent.getMasterLanguage())
                .description(restrictedObsoleteComponent.getDescription())
                .businessComponentID(restrictedObsoleteComponent.getBusinessComponentID())
                .inboundInterface(restrictedObsoleteComponent.getInboundInterface())
                .outboundInterface(restrictedObsoleteComponent.getOutboundInterface())
                .additionalIdentifier(restrictedObsoleteComponent.getAdditionalIdentifier())
                .isThirdParty(restrictedObsoleteComponent.isIsThirdParty())
                .isBusinessProcess(restrictedObsoleteComponent.isIsBusinessProcess())
                .assignedUser(restrictedObsoleteComponent.getAssignedUser())
                .build();

        // Same post-build callback rule as the forward direction.
        if (callback != null) {
            callback.apply(businessComponent);
        }

        return businessComponent;
    }
}
