// Stand-in for SAP's GUID interface (sap.com tc/bl/guidgenerator): a 16-byte global id.
package com.sap.guid;

public interface IGUID {

    /** @return the 32 lower-case hex digits of the id */
    String toHexString();
}
