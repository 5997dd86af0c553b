/*
 * Declares the directory operations for integrated configurations keyed by MessageHeaderID, each
 * taking ConnectionProperties and declaring DirectoryOperationException. query returns
 * MessageHeaderID values that read and delete accept. saveOrUpdate and delete take a ChangeListID.
 * It declares delete but no availability check, whereas IntegratedConfiguration750Client declares
 * an availability check and no delete.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface IntegratedConfigurationClient {

    List<MessageHeaderID> query(ConnectionProperties connectionProperties, MessageHeaderID messageHeaderId) throws DirectoryOperationException;

    List<IntegratedConfiguration> read(ConnectionProperties connectionProperties, List<MessageHeaderID> messageHeaderIDs) throws DirectoryOperationException;

    /**
     * isChangeListExisting tells the implementing class whether changeListId names an existing
     * change list.
     */
    ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<IntegratedConfiguration> integratedConfigurations, ChangeListID changeListId, boolean isChangeListExisting) throws DirectoryOperationException;

    ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<MessageHeaderID> ids, ChangeListID changeListId) throws DirectoryOperationException;
}
