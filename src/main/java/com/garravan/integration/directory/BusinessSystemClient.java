/*
 * Declares the directory operations for business systems, each taking ConnectionProperties and
 * declaring DirectoryOperationException. query takes a CommunicationComponentID filter and returns
 * values of that same type, which read and delete accept. saveOrUpdate and delete also take a
 * ChangeListID, such as one returned by ChangeListClient.create, so every write is tied to a
 * change list.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.BusinessSystem;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface BusinessSystemClient {
    List<CommunicationComponentID> query(ConnectionProperties connectionProperties, CommunicationComponentID filter) throws DirectoryOperationException;

    List<BusinessSystem> read(ConnectionProperties connectionProperties, List<CommunicationComponentID> ids) throws DirectoryOperationException;

    /**
     * isChangeListExisting tells the implementing class whether changeListId names a change list
     * that already exists.
     */
    ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<BusinessSystem> businessSystems, ChangeListID changeListId, boolean isChangeListExisting) throws DirectoryOperationException;

    ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<CommunicationComponentID> ids, ChangeListID changeListId) throws DirectoryOperationException;
}
