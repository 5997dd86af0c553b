// Stand-in for SAP UME (com.sap.security.api.UserListener): told of users added to or removed from the user store.
package com.sap.security.api;

public interface UserListener {
    int INFORM_ON_USER_ADDED = 1;
    int INFORM_ON_USER_REMOVED = 2;

    void userAdded(String uniqueIdOfUser) throws UMException;

    void userRemoved(String uniqueIdOfUser) throws UMException;
}
