/*
 * Adapts the generic in-memory store to the communication channel client interface, keyed by the
 * channel ID. In query filtering, each blank party, component or channel field acts as a wildcard.
 * Read, save, update and delete pass straight to the inherited store; the connection properties
 * and change list ID go unused. Before saving or updating, the administrative data is cleared on
 * the incoming objects.
 */
package com.garravan.integration.directory.impl.stub;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.CommunicationChannelClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class InMemoryCommunicationChannelClient extends InMemoryAbstractClient<CommunicationChannelID, CommunicationChannel> implements CommunicationChannelClient {

    /**
     * Loads the initial channels through saveObjects, so the same duplicate check applies and one
     * conflicting key aborts the whole load.
     */
    private void init(List<CommunicationChannel> initialData) throws DirectoryOperationException {
        saveObjects(initialData);
    }

    /**
     * A filter matches when each of its three fields is blank or equal to the target's. Example: a
     * filter with blank party and component and channel C matches every stored channel named C,
     * whatever its party or component.
     */
    @Override
    protected boolean compareKeysPartial(CommunicationChannelID filter, CommunicationChannelID target) {
        return blankOrEquals(filter.getPartyID(), target.getPartyID())
                && blankOrEquals(filter.getComponentID(), target.getComponentID())
                && blankOrEquals(filter.getChannelID(), target.getChannelID());
    }

    @Override
    protected CommunicationChannelID extractKey(CommunicationChannel object) {
        return object.getCommunicationChannelID();
    }

    /**
     * A null filter becomes a null list, which queryKeys treats as a request for every stored key.
     */
    @Override
    public List<CommunicationChannelID> query(ConnectionProperties connectionProperties, CommunicationChannelID theFilter) {
        return queryKeys(theFilter != null ? Arrays.asList(theFilter) : null);
    }

    @Override
    public List<CommunicationChannel> read(ConnectionProperties connectionProperties, List<CommunicationChannelID> theKey) throws DirectoryOperationException {
        return readObjects(theKey);
    }

    /**
     * Sets administrative data to null on the caller's own channel objects before the save or
     * update, so they stay changed even if that step throws. The boolean picks save or update, and
     * a new result object is returned either way.
     */
    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<CommunicationChannel> channelsToSaveOrUpdate, ChangeListID changeListID, boolean save) throws DirectoryOperationException {
        for (CommunicationChannel channel : channelsToSaveOrUpdate) {
            channel.setAdministrativeData(null);
        }
        if (save) {
            saveObjects(channelsToSaveOrUpdate);
        } else {
            update(channelsToSaveOrUpdate);
        }

        return new ConfigurationObjectModifyOut();
    }

    @Override
    public String readByHmi(ConnectionProperties connectionProperties, CommunicationChannelID channelID) throws IOException {
        return null;
    }

    @Override
    public String readByHmi(ConnectionProperties connectionProperties, CommunicationChannelID channelID, String versionId) throws IOException {
        return null;
    }

    @Override
    public void updateChannelsModuleChainThroughHmi(ConnectionProperties connectionProperties, List<CommunicationChannel> channels) throws IOException {
        // not supported by the in-memory stub
    }

    /**
     * Throws on a null or empty key list; keys with no stored match are skipped without error.
     */
    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<CommunicationChannelID> theKey, ChangeListID changeListID) throws DirectoryOperationException {
        deleteObjects(theKey);
        return new ConfigurationObjectModifyOut();
    }
}
