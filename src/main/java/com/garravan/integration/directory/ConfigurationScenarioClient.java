/*
 * Declares the directory operations for configuration scenarios, which are keyed by name Strings.
 * query takes a name and returns a list of names, the form that read and delete accept.
 * saveOrUpdate and delete take a ChangeListID, such as one from ChangeListClient.create, and each
 * method declares DirectoryOperationException.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.integration.directory.dto.ConfigurationScenario;
import com.garravan.integration.directory.exception.DirectoryOperationException;

import java.util.List;

public interface ConfigurationScenarioClient {
    List<String> query(ConnectionProperties connectionProperties, String name) throws DirectoryOperationException;

    List<ConfigurationScenario> read(ConnectionProperties connectionProperties, List<String> names) throws DirectoryOperationException;

    /**
     * isChangeListExisting states whether changeListId refers to a change list that already
     * exists.
     */
    ConfigurationObjectModifyOut saveOrUpdate(ConnectionProperties connectionProperties, List<ConfigurationScenario> configurationScenarios, ChangeListID changeListId, boolean isChangeListExisting) throws DirectoryOperationException;

    ConfigurationObjectModifyOut delete(ConnectionProperties connectionProperties, List<String> names, ChangeListID changeListId) throws DirectoryOperationException;
}
