/*
 * Holds the fixed description of one scan engine: version numbers, a free version text, release
 * date, known-virus count and number of drivers. The constructor assigns every field once and only
 * getters follow, so no field is reassigned afterwards.
 */
package com.sap.security.core.server.vsi.api;

import java.util.Date;

public class Engine {

    ////////////////////////////////////////////////////
    // MEMBER VARIABLES
    ////////////////////////////////////////////////////

    private int m_MinEngineVersion;
    private int m_MajEngineVersion;
    private String m_EngineVersionString;
    private Date m_EngineDate;
    private long m_KnownViruses;
    private short m_Drivers;

    public Engine(int majVersion, int minVersion, String versionText, long date, long knownViruses, short drivers) {

        m_MinEngineVersion    = minVersion;
        m_MajEngineVersion    = majVersion;
        m_EngineVersionString = versionText;
        // The date is taken as milliseconds since the epoch and wrapped in a new java.util.Date.
        m_EngineDate          = new Date(date);
        m_KnownViruses        = knownViruses;
        m_Drivers             = drivers;
    } // Engine
    
    public int getEngineMajorVersion() {
        return m_MajEngineVersion;
    } // getEngineMajorVersion

    public int getEngineMinorVersion() {
        return m_MinEngineVersion;
    } // getEngineMinorVersion

    public String getEngineVersion() {
        return m_EngineVersionString;
    } // getEngineVersion

    public Date getEngineDate() {
        return m_EngineDate;
    } // getEngineDate

    public long getKnownViruses() {
        return m_KnownViruses;
    } // getKnownViruses

    public short getNumberOfDrivers() {
        return m_Drivers;
    } // getNumberOfDrivers
    
    /**
     * Prefixes the version text, so a version text of 7.1 gives "Engine: 7.1" and a null one gives
     * "Engine: null".
     */
    public String toString() {
        return new String("Engine: " + getEngineVersion());
    }
    
} // class Engine
