package com.sap.security.core.server.vsi.api;

import java.util.Locale;

/**
 * VSI Parameter List for Init, Scan, Clean and Block.
 */
public class Parameter {

    private String m_ParameterName;
    private String m_ParameterType;
    private String m_ParameterValue;
    
    /**
     * Constructor class for Parameter.
     */
    public Parameter(String parameterName, String parameterType, String parameterValue) {

        m_ParameterName  = parameterName;
        m_ParameterType  = parameterType;
        m_ParameterValue = parameterValue;
    }    // Parameter

    /**
     * Construct a parameter of the given type without a value.
     *
     * @param parameterName the parameter name.
     * @param parameterType the parameter type.
     */
    public Parameter(String parameterName, String parameterType) {
        m_ParameterName  = parameterName;
        m_ParameterType  = parameterType;
        m_ParameterValue = null;
    }    // Parameter


    /**
     * Construct boolean parameters.
     *
     * @param parameterName the parameter name.
     */
    public Parameter(String parameterName) {
        m_ParameterName  = parameterName;
        m_ParameterType  = "BOOL";
        m_ParameterValue = null;
    } // Parameter


    /**
     * Returns the name of the parameter.
     * @return String the name of the parameter.
     */
    public String getParameterName() {
        return m_ParameterName;
    } // getParameterName

    /**
     * Returns the parameter type, e.g. BOOL.
     * @return String the parameter type.
     */
    public String getParamterType() {
        return m_ParameterType;
    } // getParamterType

    /**
     * Returns the parameter value of the parameter.
     * @return String the parameter value.
     */
    public String getParameterValue() {
        return m_ParameterValue;
    } // getParameterValue

    /**
     * Returns the parameter in the form <parametername>|<parametertype>|<parametervalue>.
     * @return String the string representation of the parameter.
     */
    public String toString() {
        return getParameterName() + "|" + getParamterType() + "|" + getParameterValue();
    } // toString

    /**
     * Check whether this is an initialization parameter.
     * @return boolean true if so; otherwise false.
     */    
    public boolean isInitParameter() {
        m_ParameterName  = m_ParameterName.toUpperCase(Locale.ENGLISH);
        
        for(int i=0; i<com.sap.security.core.server.vsi.api.VSIConstants.VSI_INIT_PARAM_NAMES.length; i++) {
            if (m_ParameterName.compareTo(VSIConstants.VSI_INIT_PARAM_NAMES[i]) == 0) {
                return true;
            }
        }
        return false;
    } // isInitParameter

    /**
     * Check whether this is scan paramter.
     * @return boolean true if so; otherwise false.
     */
    public boolean isScanParameter() {
        m_ParameterName  = m_ParameterName.toUpperCase(Locale.ENGLISH);

        for(int i=0; i<com.sap.security.core.server.vsi.api.VSIConstants.VSI_SCAN_PARAM_NAMES.length; i++) {
            if (m_ParameterName.compareTo(VSIConstants.VSI_SCAN_PARAM_NAMES[i]) == 0) {
                return true;
            }
        }
        for(int i=0; i<com.sap.security.core.server.vsi.api.VSIConstants.VSI_CLEAN_PARAM_NAMES.length; i++) {
            if (m_ParameterName.compareTo(VSIConstants.VSI_CLEAN_PARAM_NAMES[i]) == 0) {
                return true;
            }
        }
        for(int i=0; i<com.sap.security.core.server.vsi.api.VSIConstants.VSI_BLOCK_PARAM_NAMES.length; i++) {
            if (m_ParameterName.compareTo(VSIConstants.VSI_BLOCK_PARAM_NAMES[i]) == 0) {
                return true;
            }
        }

        return false;
    } // isScanParameter
  
    /**
     * Check whether this is customized VSI parameter.
     * @return boolean True if it is customized paramter; otherwise false.
     */
    public boolean isCustParameter() {
        m_ParameterName  = m_ParameterName.toUpperCase(Locale.ENGLISH);

        for(int i=0; i<com.sap.security.core.server.vsi.api.VSIConstants.VSI_CUST_PARAM_NAMES.length; i++) {
            if (m_ParameterName.compareTo(VSIConstants.VSI_CUST_PARAM_NAMES[i]) == 0) {
                return true;
            }
        }
        return false;
    } // isCustParameter
} // class Parameter
