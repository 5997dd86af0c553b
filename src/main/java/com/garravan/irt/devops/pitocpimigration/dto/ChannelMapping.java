/*
 * Lombok-generated mutable holder pairing an XsltKey with a migration template id.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import lombok.Data;

@Data
public class ChannelMapping {

    private XsltKey xsltKey;
    private String migrationTemplateId;
}
