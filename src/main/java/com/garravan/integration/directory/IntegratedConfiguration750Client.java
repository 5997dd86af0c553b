/*
 * Declares operations on IntegratedConfiguration750 objects, keyed by MessageHeaderID. query
 * returns MessageHeaderID values that read accepts, and saveOrUpdate writes under a ChangeListID.
 * Unlike IntegratedConfigurationClient, it declares no delete and adds isServiceAvailable.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface IntegratedConfiguration750Client {

    List<MessageHeaderID> query(
        ConnectionProperties connectionProperties,
        MessageHeaderID messageHeaderID
    ) throws DirectoryOperationException;

    List<IntegratedConfiguration750> read(
        ConnectionProperties connectionProperties,
        List<MessageHeaderID> messageHeaderIDs
    ) throws DirectoryOperationException;

    ConfigurationObjectModifyOut saveOrUpdate(
        ConnectionProperties connectionProperties,
        List<IntegratedConfiguration750> integratedConfigurations,
        ChangeListID changeListId,
        boolean isChangeListExisting
    ) throws DirectoryOperationException;

    /**
     * Declares no checked exception, so an implementation must report failure as false or as an
     * unchecked exception; the result can be checked before query, read or saveOrUpdate are
     * called.
     */
    boolean isServiceAvailable(ConnectionProperties connectionProperties);
}
