package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Declares operations on communication channels along two routes. query, read, saveOrUpdate and
 * delete declare DirectoryOperationException, while readByHmi declares IOException and
 * updateChannelsModuleChainThroughHmi declares IOException and JAXBException. query returns
 * CommunicationChannelID values that read, readByHmi and delete accept. saveOrUpdate and delete
 * take a ChangeListID; the HMI update takes none.
 */
public interface CommunicationChannelClient {
    List<CommunicationChannelID> query(ConnectionProperties connectionProperties, CommunicationChannelID filter) throws DirectoryOperationException;

    List<CommunicationChannel> read(ConnectionProperties connectionProperties, List<CommunicationChannelID> ids) throws DirectoryOperationException;

    ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<CommunicationChannel> communicationChannels, ChangeListID changeListId, boolean isChangeListExisting) throws DirectoryOperationException;

    /**
     * Returns a String rather than a CommunicationChannel, so any parsing of the result is left to
     * the caller.
     */
    String readByHmi(ConnectionProperties connectionProperties, CommunicationChannelID communicationChannelID) throws IOException;

    /**
     * Same as the overload above, plus hmiUrlParameters passed as a String.
     */
    String readByHmi(ConnectionProperties connectionProperties, CommunicationChannelID communicationChannelID, String hmiUrlParameters) throws IOException;

    /**
     * Unlike saveOrUpdate, this takes no ChangeListID and returns no ConfigurationObjectModifyOut.
     */
    void updateChannelsModuleChainThroughHmi(ConnectionProperties connectionProperties, List<CommunicationChannel> communicationChannels) throws IOException, JAXBException;

    ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<CommunicationChannelID> communicationChannelIds, ChangeListID changeListId) throws DirectoryOperationException;
}
