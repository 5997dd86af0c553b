package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import lombok.ToString;

/**
 * Asks to migrate a PI operation mapping into a CPI iFlow.
 */
@ToString(callSuper = true)
public class OperationMappingMigrationRequest extends AbstractProcessRequest {
}
