package com.garravan.irt.common.model.supporttool;

import com.garravan.irt.common.model.AbstractEntity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An alert a rule of the support tool raised for a consumer; similar alerts share the rule and the error hash.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"alertType", "ruleId", "alertTime"})
public class Alert extends AbstractEntity {

    private String organizationId;
    private String ruleId;
    private String consumerId;
    private AlertType alertType;
    private Date alertTime;
    private String errorHash;
    private String message;
    private boolean notificationsSent;
}
