// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.exception): the error of a CIM operation, with the DMTF
// status code (6: not found).
package com.sap.sld.api.wbem.exception;

public class CIMException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int CIM_ERR_FAILED = 1;
    public static final int CIM_ERR_INVALID_NAMESPACE = 3;
    public static final int CIM_ERR_INVALID_PARAMETER = 4;
    public static final int CIM_ERR_INVALID_CLASS = 5;
    public static final int CIM_ERR_NOT_FOUND = 6;
    public static final int CIM_ERR_CLASS_HAS_CHILDREN = 8;
    public static final int CIM_ERR_CLASS_HAS_INSTANCES = 9;
    public static final int CIM_ERR_INVALID_SUPERCLASS = 10;
    public static final int CIM_ERR_ALREADY_EXISTS = 11;
    public static final int CIM_ERR_NO_SUCH_PROPERTY = 12;
    public static final int CIM_ERR_TYPE_MISMATCH = 13;

    private final int errorCode;

    public CIMException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public CIMException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
