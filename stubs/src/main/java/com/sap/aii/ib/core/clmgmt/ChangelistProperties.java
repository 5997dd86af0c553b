// Stand-in for the editable properties of a PI change list (SAP XI change list management).
package com.sap.aii.ib.core.clmgmt;

import java.io.Serializable;

public class ChangelistProperties implements Serializable {

    private final String name;
    private final String description;

    public ChangelistProperties(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
