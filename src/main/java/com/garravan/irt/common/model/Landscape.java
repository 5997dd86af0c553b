package com.garravan.irt.common.model;

import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.Platform;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A transport path: the stages ({@link LandscapeItem}s) objects go through, and how their names change on the way.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"name", "platform"})
public class Landscape extends AbstractEntityWithAdditionalData<Landscape.AdditionalData> {

    private String organizationId;
    private String name;
    private Platform platform;
    private boolean binary;
    private String compositeLandscapeId;
    private String sourceLandscapeItemId;
    private boolean useIntegratedTransportManagement;
    private Date scheduledTransportsExecutionTime;
    private List<LandscapeItem> landscapeItems;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    public List<LandscapeItem> getLandscapeItems() {
        if (landscapeItems == null) {
            landscapeItems = new ArrayList<>();
        }
        return landscapeItems;
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {
        private ParameterMappingRules commonObjectNameMappingRules;
    }
}
