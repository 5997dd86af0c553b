// Stand-in for SAP UME (com.sap.security.api.IAnonymousUserFactory): hands out the configured anonymous (guest) user.
package com.sap.security.api;

public interface IAnonymousUserFactory {
    IUser getAnonymousUser() throws UMException;
}
