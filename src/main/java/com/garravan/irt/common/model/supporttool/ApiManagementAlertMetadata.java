package com.garravan.irt.common.model.supporttool;

import com.garravan.irt.common.model.AbstractEntity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The API proxy an API Management alert is about.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class ApiManagementAlertMetadata extends AbstractEntity {

    private String organizationId;
    private String alertId;
    private String apiProxyName;
    private String apiProxyTrackedObjectGroupId;
}
