/*
 * Declares read-only access to interface determinations by MessageHeaderID, the type that several
 * other clients' query methods return; failures surface as DirectoryOperationException.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.InterfaceDetermination;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface InterfaceDeterminationClient {
    List<InterfaceDetermination> read(ConnectionProperties connectionProperties, List<MessageHeaderID> messageHeaderIDs) throws DirectoryOperationException;
}
