package com.garravan.irt.devops.pitocpimigration.domain;

/**
 * The result of checking that the channel mapping templates a migration uses exist (filled by the migration check).
 */
public class MigrationTemplatesDirectoryExistenceValidationResult {
}
