/*
 * Declares the change list lifecycle on a directory. create returns a ChangeListID, the type that
 * the other clients' saveOrUpdate and delete methods take. activate and revert return a
 * LogMessageCollection and each has a ChangeListID form and a String form, while
 * getObjectIdentifiers and validateChangelist accept only a String id. Every method takes
 * ConnectionProperties and declares DirectoryOperationException.
 */
package com.garravan.integration.directory;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.ChangeListGetObjectIdentifiersOut;
import com.garravan.integration.directory.dto.ChangeListID;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.exception.DirectoryOperationException;

public interface ChangeListClient {

    ChangeListGetObjectIdentifiersOut getObjectIdentifiers(ConnectionProperties connectionProperties, String changeListId) throws DirectoryOperationException;

    /**
     * Returns nothing, so a failed validation can reach the caller only through
     * DirectoryOperationException or an unchecked exception.
     */
    void validateChangelist(ConnectionProperties connectionProperties, String changeListId) throws DirectoryOperationException;

    /**
     * The three create overloads add, in turn, a description and a user; how the shorter forms
     * fill these in is left to the implementing class.
     */
    ChangeListID create(ConnectionProperties connectionProperties) throws DirectoryOperationException;

    ChangeListID create(ConnectionProperties connectionProperties, String description) throws DirectoryOperationException;

    ChangeListID create(ConnectionProperties connectionProperties, String description, String user) throws DirectoryOperationException;

    /**
     * The String overload below takes the change list id as text, as getObjectIdentifiers does.
     */
    LogMessageCollection activate(ConnectionProperties connectionProperties, ChangeListID changeListId) throws DirectoryOperationException;

    LogMessageCollection activate(ConnectionProperties connectionProperties, String changeList) throws DirectoryOperationException;

    LogMessageCollection revert(ConnectionProperties connectionProperties, ChangeListID changeListId) throws DirectoryOperationException;

    LogMessageCollection revert(ConnectionProperties connectionProperties, String changeList) throws DirectoryOperationException;
}
