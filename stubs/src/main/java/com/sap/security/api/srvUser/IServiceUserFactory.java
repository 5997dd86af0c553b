// Stand-in for SAP UME (com.sap.security.api.srvUser.IServiceUserFactory): technical users of engine services,
// kept in the user store without a password.
package com.sap.security.api.srvUser;

import com.sap.security.api.IUser;
import com.sap.security.api.UMException;

public interface IServiceUserFactory {
    /** @throws com.sap.security.api.NoSuchUserException if there is no such user */
    IUser getServiceUser(String logonId) throws UMException;

    /** @throws com.sap.security.api.UserAlreadyExistsException if a user of the logon ID exists */
    void createServiceUser(String logonId) throws UMException;
}
