package com.garravan.irt.common.model;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.model.enumeration.AdapterType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An XSLT that turns a PI/PO communication channel of a direction and adapter type into the CPI channel of the
 * migrated iFlow.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"name", "direction", "adapterType"})
public class MigrationTemplate extends AbstractEntity {

    private String organizationId;
    private String name;
    private CommunicationChannelDirection direction;
    private AdapterType adapterType;
    private byte[] xsltPayload;
    private boolean onlyForRetry;
    private boolean defaultTemplate;
}
