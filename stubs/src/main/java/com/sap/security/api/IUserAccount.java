// Stand-in for SAP UME (com.sap.security.api.IUserAccount): the logon account of a user.
package com.sap.security.api;

public interface IUserAccount {
    String getLogonUid();
}
