// Stand-in for SAP UME (com.sap.security.api.IRoleFactory): finds roles and assigns users to them.
package com.sap.security.api;

public interface IRoleFactory {
    IRole getRoleByUniqueName(String uniqueName) throws UMException;

    void addUserToRole(String userUniqueId, String roleUniqueId) throws UMException;
}
