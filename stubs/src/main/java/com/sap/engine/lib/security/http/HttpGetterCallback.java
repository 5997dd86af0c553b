// Stand-in for the SAP engine security library (com.sap.engine.lib.security.http.HttpGetterCallback): asks the
// callback handler to read a part of the HTTP exchange, chosen by type (1 header, 2 cookie, 3 request
// parameter, 13 request attribute …) and name.
package com.sap.engine.lib.security.http;

import javax.security.auth.callback.Callback;

public class HttpGetterCallback implements Callback {
    private byte type;
    private String name;
    private Object value;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
