// Stand-in for a PI object's content (SAP XI business object model): the reference of its version and its
// content as text.
package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

public final class XiObject implements Serializable {

    private final XiReference reference;
    private String content;

    public XiObject(XiReference reference, String content) {
        this.reference = reference;
        this.content = content;
    }

    public XiReference getReference() {
        return reference;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
