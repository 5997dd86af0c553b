/*
 * Declares the directory operations for sender agreements keyed by MessageHeaderID, each taking
 * ConnectionProperties and declaring DirectoryOperationException. query returns MessageHeaderID
 * values that read and delete accept. saveOrUpdate and delete take a ChangeListID, such as one
 * from ChangeListClient.create.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.SenderAgreement;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface SenderAgreementClient {

    List<MessageHeaderID> query(ConnectionProperties connectionProperties, MessageHeaderID messageHeaderID) throws DirectoryOperationException;

    List<SenderAgreement> read(ConnectionProperties connectionProperties, List<MessageHeaderID> ids) throws DirectoryOperationException;

    /**
     * isChangeListExisting tells the implementing class whether changeListId names an existing
     * change list.
     */
    ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<SenderAgreement> senderAgreements, ChangeListID changeListId, boolean isChangeListExisting) throws DirectoryOperationException;

    ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<MessageHeaderID> ids, ChangeListID changeListId) throws DirectoryOperationException;
}
