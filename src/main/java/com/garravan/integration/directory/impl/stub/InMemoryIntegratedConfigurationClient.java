/*
 * Stores integrated configurations in the inherited in-memory list, keyed by a six-field message
 * header ID, and serves them through the integrated configuration client interface. In query
 * filtering, each blank header field acts as a wildcard; read, update and delete need exact key
 * equality. Connection properties and change list IDs are accepted but not used.
 */
package com.garravan.integration.directory.impl.stub;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.IntegratedConfigurationClient;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.Arrays;
import java.util.List;

public class InMemoryIntegratedConfigurationClient extends InMemoryAbstractClient<MessageHeaderID, IntegratedConfiguration> implements IntegratedConfigurationClient {

    /**
     * Seeds storage through saveObjects, so one clashing key rejects the entire initial list.
     */
    private void init(List<IntegratedConfiguration> icoList) throws DirectoryOperationException {
        saveObjects(icoList);
    }

    /**
     * All six fields must be blank in the filter or equal in the target. Example: a filter with
     * only the interface name set matches every configuration for that interface, whatever its
     * sender or receiver.
     */
    @Override
    protected boolean compareKeysPartial(MessageHeaderID filter, MessageHeaderID target) {
        return blankOrEquals(filter.getSenderPartyID(), target.getSenderPartyID())
                && blankOrEquals(filter.getSenderComponentID(), target.getSenderComponentID())
                && blankOrEquals(filter.getInterfaceName(), target.getInterfaceName())
                && blankOrEquals(filter.getInterfaceNamespace(), target.getInterfaceNamespace())
                && blankOrEquals(filter.getReceiverPartyID(), target.getReceiverPartyID())
                && blankOrEquals(filter.getReceiverComponentID(), target.getReceiverComponentID());
    }

    @Override
    protected MessageHeaderID extractKey(IntegratedConfiguration object) {
        return object.getIntegratedConfigurationID();
    }

    /**
     * Passing null returns every stored key.
     */
    @Override
    public List<MessageHeaderID> query(ConnectionProperties connectionProperties, MessageHeaderID query) {
        return queryKeys(query != null ? Arrays.asList(query) : null);
    }

    @Override
    public List<IntegratedConfiguration> read(ConnectionProperties connectionProperties, List<MessageHeaderID> key) throws DirectoryOperationException {
        return readObjects(key);
    }

    /**
     * Administrative data is set to null on the caller's objects before the save or update, and
     * stays null even if that step throws.
     */
    @Override
    public ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<IntegratedConfiguration> configurationList, ChangeListID changeListID, boolean save) throws DirectoryOperationException {
        for (IntegratedConfiguration ico : configurationList) {
            ico.setAdministrativeData(null);
        }

        if (save) {
            saveObjects(configurationList);
        } else {
            update(configurationList);
        }

        return new ConfigurationObjectModifyOut();
    }

    /**
     * Throws on a null or empty key list; keys not found are ignored.
     */
    @Override
    public ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<MessageHeaderID> key, ChangeListID changeListID) throws DirectoryOperationException {
        deleteObjects(key);
        return new ConfigurationObjectModifyOut();
    }
}
