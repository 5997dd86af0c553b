package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A channel mapping template (XSLT) and the id of the migration template it comes from.
 */
@Getter
@AllArgsConstructor
public class XsltData {

    private final byte[] payload;
    private final String migrationTemplateId;
}
