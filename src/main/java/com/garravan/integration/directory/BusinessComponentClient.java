/*
 * Declares the directory operations for business components, each taking ConnectionProperties and
 * declaring DirectoryOperationException. query returns CommunicationComponentID values, the same
 * type that read and delete accept, so its result can be passed straight on. Writes go through
 * saveOrUpdate and delete, which take a ChangeListID, the type that ChangeListClient.create
 * returns.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.BusinessComponent;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface BusinessComponentClient {
    List<CommunicationComponentID> query(ConnectionProperties connectionProperties, CommunicationComponentID filter) throws DirectoryOperationException;

    List<BusinessComponent> read(ConnectionProperties connectionProperties, List<CommunicationComponentID> ids) throws DirectoryOperationException;

    /**
     * The boolean states whether changeListId refers to a change list that already exists; how
     * that changes the call is left to the implementing class.
     */
    ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<BusinessComponent> businessComponents, ChangeListID changeListId, boolean isChangeListExisting) throws DirectoryOperationException;

    ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<CommunicationComponentID> ids, ChangeListID changeListId) throws DirectoryOperationException;
}
