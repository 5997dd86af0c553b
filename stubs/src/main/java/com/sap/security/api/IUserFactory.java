// Stand-in for SAP UME (com.sap.security.api.IUserFactory): finds users.
package com.sap.security.api;

public interface IUserFactory {
    IUser getUserByLogonID(String logonId) throws UMException;
}
