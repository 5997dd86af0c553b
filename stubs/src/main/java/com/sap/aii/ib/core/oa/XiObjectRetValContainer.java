// Stand-in for the result of a PI object access call (SAP XI object access): the object read or saved.
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiObject;

import java.io.Serializable;

public class XiObjectRetValContainer implements Serializable {

    private final XiObject xiObject;

    public XiObjectRetValContainer(XiObject xiObject) {
        this.xiObject = xiObject;
    }

    public XiObject getXiObject() {
        return xiObject;
    }
}
