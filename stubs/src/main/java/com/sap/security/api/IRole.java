// Stand-in for SAP UME (com.sap.security.api.IRole): a role and its members.
package com.sap.security.api;

import java.util.Iterator;

public interface IRole {
    String getUniqueID();

    /** The unique IDs of the users assigned to the role. */
    Iterator<String> getUserMembers(boolean recursive);
}
