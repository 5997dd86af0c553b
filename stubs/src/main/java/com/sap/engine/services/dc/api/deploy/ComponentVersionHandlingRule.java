// Stand-in for the SAP Deploy Controller client API: whether an archive replaces a deployed component.
package com.sap.engine.services.dc.api.deploy;

public enum ComponentVersionHandlingRule {
    /** Any version replaces the deployed one. */
    UPDATE_ALL_VERSIONS
}
