package com.sap.security.core.server.destinations.api.ws;

/**
 * The interface WSTransportSettings represents a SAP system as an entity
 * to provide a web service.
 */

public interface WSTransportSettings {

    /**
     * Returns the destination's SAPSystemName property.
     *
     * @return The name of the SAP system.
     */

    public String getSAPSystemName();


    /**
     * Sets the value of the destination's SAPSystemName property.
     *
     * @param sapSystemName The new property value
     */

    public void setSAPSystemName(String sapSystemName);


    /**
     * Returns the destination's LogonBCClient property.
     *
     * @return The business client.
     */

    public String getLogonBCClient();


    /**
     * Sets the value of the destination's LogonBCClient property.
     *
     * @param logonBCClient The new property value
     */

    public void setLogonBCClient(String logonBCClient);


    /**
     * Returns the destination's LogonLanguage property.
     *
     * @return The logon language.
     */

    public String getLogonLanguage();


    /**
     * Sets the value of the destination's LogonLanguage property.
     *
     * @param logonLanguage The new property value
     */

    public void setLogonLanguage(String logonLanguage);


    /**
     * Returns the destination's LogonUser property.
     *
     * @return The logon user.
     */

    public String getLogonUser();


    /**
     * Sets the value of the destination's LogonUser property.
     *
     * @param logonUser The new property value
     */

    public void setLogonUser(String logonUser);


    /**
     * Returns the destination's Password property.
     *
     * @return The logon password.
     */

    public String getPassword();


    /**
     * Sets the value of the destination's Password property.
     *
     * @param password The new property value
     */

    public void setPassword(String password);


    /**
     * Returns the destination's TimeOut property in seconds.
     *
     * @return The timeout value in seconds.
     */

    public int getTimeOut();


    /**
     * Sets the value of the destination's TimeOut property.
     *
     * @param timeOut Timeout value in seconds.
     */

    public void setTimeOut(int timeOut);
}
