package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.model.enumeration.AdapterType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Identifies a PI channel of a scenario for the choice of its channel mapping template: direction, adapter type,
 * component ("party|component"), interface ("name|namespace") and channel.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class XsltKey implements Serializable {

    private CommunicationChannelDirection direction;
    private AdapterType adapterType;
    private String component;
    private String interfaceNameAndNs;
    private String channel;
}
