// Stand-in for the language settings of PI object reads (SAP XI business object model).
package com.sap.aii.ib.bom.text;

public enum LanguageSettings {
    MASTER_LANGUAGE
}
