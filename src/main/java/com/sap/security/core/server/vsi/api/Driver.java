/*
 * Holds the fixed description of one scan driver: its version numbers, name, release date and
 * count of known viruses. The constructor sets every field and only getters follow, so no field is
 * reassigned after construction, and toString shows just the name.
 */
package com.sap.security.core.server.vsi.api;

import java.util.Date;

public final class Driver {

    ////////////////////////////////////////////////////
    // MEMBER VARIABLES
    ////////////////////////////////////////////////////

    private int m_MinDriverVersion;
    private int m_MajDriverVersion;
    private String m_DriverName;
    private Date m_DriverDate;
    private long m_KnownViruses;

    ////////////////////////////////////////////////////
    // CONSTRUCTORS
    ////////////////////////////////////////////////////

    public Driver(int majVersion, int minVersion, String driverName, long date, long knownViruses) {

        m_MajDriverVersion  = majVersion;
        m_MinDriverVersion  = minVersion;
        m_DriverName        = driverName;
        // The date argument is read as milliseconds since the epoch, as java.util.Date(long) does;
        // for example 0 gives the epoch instant itself.
        m_DriverDate        = new Date(date);
        m_KnownViruses      = knownViruses;
    } // Driver

    ////////////////////////////////////////////////////
    // PUBLIC ACCESSORS
    ////////////////////////////////////////////////////

    public int getDriverMajorVersion() {
        return m_MajDriverVersion;
    } // getDriverMajorVersion
    
    public int getDriverMinorVersion() {
        return m_MinDriverVersion;
    } // getDriverMinorVersion

    public String getDriverName() {
        return m_DriverName;
    } // getDriverName

    public Date getDriverDate() {
        return m_DriverDate;
    } // getDriverDate

    public long getNumberOfKnwonViruses() {
        return m_KnownViruses;
    } // getNumberOfKnwonViruses
    
    /**
     * Returns the driver name alone, so this is null when null was passed to the constructor.
     */
    public String toString() {
        return getDriverName();
    } // toString
    
} // class Driver
