// Stand-in for SAP UME (com.sap.security.api.IUserFactory): finds users; the stand-in's user store also creates
// users with a logon account and checks their logon.
package com.sap.security.api;

public interface IUserFactory {
    IUser getUserByLogonID(String logonId) throws UMException;

    /** Stand-in: creates a user with a logon account; a null password allows no password logon. */
    IUser createUser(String logonId, char[] password) throws UMException;

    /** Stand-in: whether the logon ID has an account and, unless password is null, the password is its own. */
    boolean checkAccount(String logonId, char[] password);

    void deleteUser(String uniqueId) throws UMException;

    /** Registers the listener for the events (UserListener.INFORM_ON_USER_ADDED, INFORM_ON_USER_REMOVED, or both). */
    void registerListener(UserListener listener, int event);
}
