package com.sap.security.core.server.vsi.api;

/** Names of the parameters of the virus scan interface, by the phase they apply to (upper case). */
public final class VSIConstants {
    private VSIConstants() {
    }

    public static final String[] VSI_INIT_PARAM_NAMES = {"INITDIRECTORY", "INITEXTRADRIVERDIRECTORY",
        "INITTEMP_PATH", "INITTIMEOUT", "INITSERVERS", "INITRECONNECTTIME", "INITDRIVERS", "INITUPDATEURL",
        "INITLOCATION"};

    public static final String[] VSI_SCAN_PARAM_NAMES = {"SCANBESTEFFORT", "SCANALLFILES", "SCANEXTENSIONS",
        "SCANHEURISTICLEVEL", "SCANONLYHEURISTIC", "SCANACCESSFILELOCAL", "SCANMIMETYPES", "SCANEXCLUDEMIMETYPES",
        "SCANLIMIT", "SCANEXCLUDEEXTENSIONS"};

    public static final String[] VSI_CLEAN_PARAM_NAMES = {"CLEANRENAME", "CLEANDELETE"};

    public static final String[] VSI_BLOCK_PARAM_NAMES = {"BLOCKMIMETYPES", "BLOCKEXTENSIONS", "BLOCKACTIVECONTENT"};

    public static final String[] VSI_CUST_PARAM_NAMES = {"CUST_ACTIVE_CONTENT", "CUST_CHECK_MIME_TYPE",
        "CUST_MIME_TYPES_ARE_BLACKLIST", "CUST_EXTENSIONS_ARE_BLACKLIST", "CUST_MIME_TYPES", "CUST_EXTENSIONS"};
}
