/*
 * Declares the directory operations for communication parties, which are identified by plain
 * String values rather than a typed ID. query maps a String filter to a list of String ids, which
 * read and delete accept. saveOrUpdate and delete take a ChangeListID, and each method declares
 * DirectoryOperationException.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationParty;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface CommunicationPartyClient {
    List<String> query(ConnectionProperties connectionProperties, String filter) throws DirectoryOperationException;

    List<CommunicationParty> read(ConnectionProperties connectionProperties, List<String> ids) throws DirectoryOperationException;

    /**
     * isChangeListExisting tells the implementing class whether changeListId names an existing
     * change list.
     */
    ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<CommunicationParty> communicationParties, ChangeListID changeListId, boolean isChangeListExisting) throws DirectoryOperationException;

    ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<String> ids, ChangeListID changeListId) throws DirectoryOperationException;
}
