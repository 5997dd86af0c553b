// Stand-in for the PI logon language (SAP XI utilities).
package com.sap.aii.utilxi.core.strings;

public enum Language {
    EN
}
